package text;

/**
 * This type adds no members; StringUtils extends it.
 */
public abstract class TextBase {

}
