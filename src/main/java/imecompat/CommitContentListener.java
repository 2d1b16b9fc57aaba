/*
 * Callback for content that an input method commits; the boolean reports whether it was taken.
 */
package imecompat;

import android.os.Bundle;

import wrappers.TaggedWrapper;

/**
 * Takes content that an input method commits.
 */
public interface CommitContentListener {
    boolean commitContentFromIme(TaggedWrapper info, int flags, Bundle args);
}
