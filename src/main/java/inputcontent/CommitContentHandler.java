/*
 * Turns content committed by an input method into a ContentInfoCompat and offers it to the host
 * view's receive-content handling. When the IME grants read permission on API 25 or above, the
 * permission is requested first and the platform InputContentInfo is added to the extras.
 */
package inputcontent;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import imecompat.CommitContentListener;

import wrappers.TaggedWrapper;

  public final class CommitContentHandler implements CommitContentListener {
      public final Object hostView;

      public CommitContentHandler(Object hostView) {
          this.hostView = hostView;
      }

      /**
       * Returns true only when the view consumed all of the content; a failed permission request
       * returns false before anything is delivered.
       */
      public final boolean commitContentFromIme(TaggedWrapper info, int flags, Bundle args) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                  && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
              try {
                  ((InputContentSource) info.value).requestPermission();
              } catch (Exception e) {
                  Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                  return false;
              }
              InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentSource) info.value).unwrap();
              if (args == null) {
                  args = new Bundle();
              } else {
                  // Copying the bundle keeps the caller's extras from gaining the added entry.
                  args = new Bundle(args);
              }
              args.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
          }
          ClipData clipData = new ClipData(((InputContentSource) info.value).getDescription(), new ClipData.Item(((InputContentSource) info.value).getContentUri()));
          // ContentInfoCompat.Builder serves every API level.
          ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
          builder.setLinkUri(((InputContentSource) info.value).getLinkUri());
          builder.setExtras(args);
          // performReceiveContent returns the part it did not consume, so null means the content
          // was fully handled.
          return ViewCompat.performReceiveContent((View) this.hostView, builder.build()) == null;
      }
  }
