/*
 * Registers the app's notification channel once at startup, on platforms that have channels.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

/**
 * Runs once from AppSwipeNote.onCreate, after appContext is set.
 */
public final class AppInitializer {

    /**
     * Creates the channel that both services post their foreground notification on.
     */
    public static void initialize() {
        // Channels exist from Android O; below that, notifications need none, so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one the services' notifications name. The app name is the
            // label users see in the system settings.
            NotificationChannel channel = new NotificationChannel("com.draritro.simplesidebar.notifchannelfloating",
                    AppSwipeNote.appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) AppSwipeNote.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id does not add a second one, so repeated runs
            // leave a single channel.
            manager.createNotificationChannel(channel);
        }
    }
}
