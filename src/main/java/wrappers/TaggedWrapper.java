/*
 * Immutable pair of an int tag and an untyped value, which callers cast themselves.
 */
package wrappers;

/**
 * A value with a tag that tells what it holds.
 */
public final class TaggedWrapper {
    public final int tag;
    public final Object value;

    public TaggedWrapper(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }
}
