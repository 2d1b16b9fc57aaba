/*
 * Holds one shared Random and a fixed list of two drawable ids, reached through INSTANCE, so a
 * caller can pick an entry by a random index.
 */
package images;

import com.draritro.simplesidebar.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The icons a new note may get as its bigicon, and the Random that picks one.
 */
public final class ImageTinter {
    public static final ImageTinter INSTANCE = new ImageTinter();
    public final Random random = new Random();
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing throws.
     */
    public final List iconIds = Arrays.asList(R.drawable.ic_gesture, R.mipmap.ic_launcher);
}
