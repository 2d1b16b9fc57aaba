/*
 * Static helpers an activity calls from its menu. One builds and shows an About dialog from
 * package metadata; the other starts a view intent for the store page.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.draritro.simplesidebar.R;

/**
 * The options menu's About and Rate entries.
 */
public final class AppInfo {

    /**
     * A dialog with the app's name as title and its version as message.
     */
    public static void showAbout(Activity activity) {
        String version;
        try {
            // Flags 0 asks for no extra package details, and only versionName is read.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the message is just the word Version followed by a space.
            version = "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Version " + version);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(activity.getString(R.string.txt_Ok), null);
        builder.create().show();
    }

    /**
     * Opens this app's page in the store.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
