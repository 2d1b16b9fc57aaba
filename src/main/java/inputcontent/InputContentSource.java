/*
 * Exposes what CommitContentHandler needs from committed IME content, plus the wrapped platform
 * object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

  public interface InputContentSource {
      ClipDescription getDescription();

      Uri getLinkUri();

      Uri getContentUri();

      void requestPermission();

      Object unwrap();
  }
