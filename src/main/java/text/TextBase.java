package text;

/**
 * This type adds no members; all behavior comes from a_2.
 */
public abstract class TextBase extends android.support.v4.media.a_2 {

}
