/*
 * Wraps an InputConnection so that content committed by an IME goes first to CommitContentHandler
 * and reaches the wrapped connection only if the handler doesn't consume it.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import wrappers.TaggedWrapper;

  public final class ContentInputConnection extends InputConnectionWrapper {
      public final CommitContentHandler handler;

      public ContentInputConnection(InputConnection inputConnection, CommitContentHandler commitContentHandler) {
          // Passing false makes the wrapper immutable, so its target connection can't be replaced
          // later.
          super(inputConnection, false);
          this.handler = commitContentHandler;
      }

      @Override
      public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
          TaggedWrapper wrapped;
          if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
              // Below API 25, or for a null info, the handler receives null instead of a wrapped
              // info.
              wrapped = new TaggedWrapper(14, new InputContentInfoImpl(inputContentInfo));
          } else {
              wrapped = null;
          }
          if (this.handler.commitContentFromIme(wrapped, flags, opts)) {
              return true;
          }
          return super.commitContent(inputContentInfo, flags, opts);
      }
  }
