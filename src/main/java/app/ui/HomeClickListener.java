/*
 * Handles dialog buttons on the home screen. Action 0 opens the overlay permission page, 1
 * unchecks the gesture switch, and 2 stores the clicked position under Galignement. Any other
 * action closes the dialog and starts the gesture service.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.activities.HomeActivity;

public final class HomeClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        HomeActivity activity = this.activity;
        switch (action) {
            case 0:
                // The permission page opens only on API 23 or later, with request code 1234. On
                // older versions the click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + activity.getPackageName())), 1234);
                }
                return;
            case 1:
                activity.enableGestureSwitch.setChecked(false);
                return;
            case 2:
                {
                    AppSwipeNote.prefs.edit().putInt("Galignement", which).commit();
                    return;
                }
            default:
                {
                    // Dismissal comes first, then HomeActivity's static starter runs.
                    dialog.dismiss();
                    HomeActivity.startGestureService();
                    return;
                }
        }
    }
}
