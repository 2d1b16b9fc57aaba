/*
 * Updates the home screen's app count label after a dialog closes, using the current number of
 * notes. It then sends the keyPreview action to BackgroundService on every dismissal, whatever the
 * count.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.draritro.simplesidebar.R;
import com.draritro.simplesidebar.activities.HomeActivity;
import com.draritro.simplesidebar.services.BackgroundService;

import notes.NoteListProvider;

public final class AppCountDismissListener implements DialogInterface.OnDismissListener {
    public final HomeActivity activity;

    public AppCountDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int size = NoteListProvider.getNotes().size();
        HomeActivity activity = this.activity;
        activity.appCountText.setText(size + " Apps");
        activity.appCountText.setTextColor(Color.WHITE);
        // The zero and one cases overwrite the plural label set just above. With 3 notes the text
        // stays "3 Apps" in white, and with 0 it becomes "Apps not selected" in the highlight
        // color.
        if (size == 0) {
            activity.appCountText.setText("Apps not selected");
            activity.appCountText.setTextColor(activity.getResources().getColor(R.color.colorHighlight));
        }
        if (size == 1) {
            activity.appCountText.setText(size + " App");
        }
        // The action string is what BackgroundService receives. It is sent after the label is
        // updated, on each dismissal.
        Intent intent = new Intent(activity, BackgroundService.class);
        intent.setAction("keyPreview");
        // From API 26, starting a service from the background is restricted, so the start goes
        // through ContextCompat.startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(activity, intent);
        } else {
            activity.startService(intent);
        }
    }
}
