/*
 * Checks how ContentInputConnection passes content committed by an input method: first through
 * CommitContentHandler to the host view's receive-content listener, and to the wrapped
 * BaseInputConnection only when the host returns the payload unused. The listener records each
 * payload and either consumes it or hands it back, depending on hostTakesIt. The wrapped
 * connection records whatever reaches it and reports success.
 */
package inputcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.draritro.simplesidebar.AppSwipeNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wrappers.TaggedWrapper;

@RunWith(RobolectricTestRunner.class)
public class ContentInputConnectionTest {
    private static final Uri CONTENT = Uri.parse("content://images/1");
    private static final Uri LINK = Uri.parse("https://example.com/1");
    private final View host = new View(AppSwipeNote.appContext);
    private ContentInfoCompat received;
    /**
     * When true, the listener consumes everything. A test sets it false to make the host refuse.
     */
    private boolean hostTakesIt = true;
    private InputContentInfo wrappedGot;
    private ContentInputConnection connection;

    @Before
    public void setUp() {
        ViewCompat.setOnReceiveContentListener(host, new String[]{"image/*"}, (view, payload) -> {
            received = payload;
            // Returning null tells the platform the payload was consumed. Returning it unchanged
            // marks it all as left over.
            return hostTakesIt ? null : payload;
        });
        connection = new ContentInputConnection(new BaseInputConnection(host, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                wrappedGot = info;
                return true;
            }
        }, new CommitContentHandler(host));
    }

    private static InputContentInfo image() {
        // The content URI, an image/png description and a link URI, which the checks below read
        // back.
        return new InputContentInfo(CONTENT, new ClipDescription("image", new String[]{"image/png"}), LINK);
    }

    @Test
    public void committedContentReachesTheHostView() {
        Bundle extras = new Bundle();
        extras.putString("from", "keyboard");
        assertTrue(connection.commitContent(image(), 0, extras));
        assertEquals(CONTENT, received.getClip().getItemAt(0).getUri());
        // The payload is expected to be marked as coming from an input method, with the link URI
        // and the caller's extras carried over.
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received.getSource());
        assertEquals(LINK, received.getLinkUri());
        assertEquals("keyboard", received.getExtras().getString("from"));
        // The host consumed the content, so the wrapped connection was never called.
        assertNull(wrappedGot);
    }

    @Test
    public void withReadFlagThePermissionComesFirst() {
        InputContentInfo image = image();
        // Flag 1 is the grant-read-URI-permission flag. The original InputContentInfo is then
        // expected in the payload's extras under the androidx key.
        assertTrue(connection.commitContent(image, 1, null));
        assertEquals(image, received.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));

        // A source whose permission request throws SecurityException makes the commit return
        // false.
        assertFalse(new CommitContentHandler(host).commitContentFromIme(new TaggedWrapper(14, new InputContentSource() {
            public ClipDescription getDescription() {
                return image.getDescription();
            }

            public Uri getLinkUri() {
                return LINK;
            }

            public Uri getContentUri() {
                return CONTENT;
            }

            public void requestPermission() {
                throw new SecurityException("no grant");
            }

            public Object unwrap() {
                return image;
            }
        }), 1, null));
    }

    @Test
    public void contentTheHostRefusesGoesToTheWrappedConnection() {
        hostTakesIt = false;
        InputContentInfo image = image();
        // The host hands the payload back, so the same InputContentInfo falls through to the
        // wrapped connection, which reports success.
        assertTrue(connection.commitContent(image, 0, null));
        assertEquals(image, wrappedGot);
    }
}
