/*
 * Test helpers. install() registers a package in Robolectric's package manager and, given an
 * action, one activity answering it. addNote() inserts a note row through the real content
 * provider and returns its id. idle() moves the main looper's clock forward in frame-sized steps,
 * so work posted along the way runs in order.
 */
package com.draritro.simplesidebar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.draritro.simplesidebar.contentproviders.NotesContentProvider;

import java.time.Duration;

/**
 * Test input: installed apps in Robolectric's package manager, and notes in the provider.
 */
public final class TestApps {

    /** Installs an app; with an action, one activity of it answers that action. */
    public static void install(String packageName, String label, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppSwipeNote.packageManager).installPackage(info);
        if (action != null) {
            // The activity is always named the package name plus ".Main".
            ComponentName component = new ComponentName(packageName, packageName + ".Main");
            ActivityInfo activity = shadowOf(AppSwipeNote.packageManager).addActivityIfNotPresent(component);
            activity.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(action);
            // ACTION_MAIN gets the launcher category so the app shows as launchable. Any other
            // action gets the default category, which implicit intents need in order to resolve.
            filter.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
            shadowOf(AppSwipeNote.packageManager).addIntentFilterForActivity(component, filter);
        }
    }

    public static long addNote(String packageName) {
        ContentValues values = new ContentValues();
        values.put("appDomainName", packageName);
        // The id is the last segment of the URI that the insert returns.
        return ContentUris.parseId(AppSwipeNote.appContext.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values));
    }

    /** Runs the main looper for that long, a frame (16 ms) at a time. */
    public static void idle(long millis) {
        for (long step; millis > 0; millis -= step) {
            // For example, 40 ms runs as 16, 16 and 8. Zero or a negative time runs nothing.
            step = Math.min(16, millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }
}
