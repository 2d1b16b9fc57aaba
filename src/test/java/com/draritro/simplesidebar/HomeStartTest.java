/*
 * Checks that the app's launcher entry opens the home screen and that this screen shows values
 * already saved in preferences and the number of stored notes. The test seeds preferences and two
 * notes, resolves the launch intent through the package manager, builds the activity class it
 * names with Robolectric, then reads text views through HomeActivityTest.text.
 */
package com.draritro.simplesidebar;

import static com.draritro.simplesidebar.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.draritro.simplesidebar.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void launcherStartsHomeWithSavedValues() throws Exception {
        // commit() writes synchronously, so the values are stored before the activity is created
        // and reads them.
        AppSwipeNote.prefs.edit().putInt("SidebarColumnsCount", 3).putString("SidebarIconStyle", "Square")
                .putString("ShowAppName", "Yes").commit();
        TestApps.addNote("a.one");
        TestApps.addNote("a.two");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(AppSwipeNote.appContext.getPackageName());
        // The class comes from the launch intent's component, so the test fails if the launcher
        // entry points to a different activity.
        Class<? extends AppCompatActivity> start = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(start, launch).setup().get();

        assertEquals(HomeActivity.class, activity.getClass());
        assertEquals("3", text(activity, R.id.txtColumnCount));
        assertEquals("Square", text(activity, R.id.txtIconStyle));
        assertEquals("Yes", text(activity, R.id.txtShowAppName));
        // The two notes added above give "2 Apps".
        assertEquals("2 Apps", text(activity, R.id.txtAppCount));
    }
}
