/*
 * Handles dialog buttons on the gesture settings screen. The action given at construction picks
 * what a click does. The type of target must match the action: a GestureSettingActivity for
 * actions 0 and 1, and a ColorSelection for any action above 3. Actions 2 and 3 ignore target and
 * work through preferences and the static service starter.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.activities.GestureSettingActivity;

import colors.ColorSelection;

public final class GestureSettingClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public GestureSettingClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            // Below API 23 nothing happens here. From 23 on, it opens the system overlay
            // permission page for this package with request code 1234.
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    GestureSettingActivity activity = (GestureSettingActivity) target;
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri),
                            1234);
                }
                return;
            case 1:
                ((GestureSettingActivity) target).enableGestureSwitch.setChecked(false);
                return;
            case 2:
                {
                    // The clicked position reported to this listener, such as the chosen item of a
                    // list dialog, is stored as is under Galignement.
                    AppSwipeNote.prefs.edit().putInt("Galignement", which).commit();
                    return;
                }
            case 3:
                {
                    // The dialog is closed before the gesture service is started.
                    dialog.dismiss();
                    GestureSettingActivity.startGestureService();
                    return;
                }
            default:
                {
                    // Any action above 3 lands here. The selection's color is passed to its
                    // activity with code 1001.
                    ColorSelection selection = (ColorSelection) target;
                    selection.activity.onColorSelected(1001, selection.color);
                    return;
                }
        }
    }
}
