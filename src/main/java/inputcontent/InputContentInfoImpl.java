/*
 * Adapts the platform InputContentInfo to InputContentSource, passing each call straight to the
 * held instance. One constructor builds a new info from its URIs and description; the other wraps
 * an existing one.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

  public final class InputContentInfoImpl implements InputContentSource {
      public final InputContentInfo info;

      public InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
          this.info = new InputContentInfo(contentUri, description, linkUri);
      }

      @Override
      public final ClipDescription getDescription() {
          return this.info.getDescription();
      }

      @Override
      public final void requestPermission() {
          this.info.requestPermission();
      }

      @Override
      public final Uri getLinkUri() {
          return this.info.getLinkUri();
      }

      @Override
      public final Object unwrap() {
          // Returns the held instance itself, which CommitContentHandler puts into the extras
          // bundle.
          return this.info;
      }

      @Override
      public final Uri getContentUri() {
          return this.info.getContentUri();
      }

      public InputContentInfoImpl(Object info) {
          // The argument must be an InputContentInfo; anything else fails here with
          // ClassCastException.
          this.info = (InputContentInfo) info;
      }
  }
