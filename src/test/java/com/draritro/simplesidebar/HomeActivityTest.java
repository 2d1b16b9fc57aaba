/*
 * Robolectric tests for the home screen's own behaviour. Each opens a fresh HomeActivity through
 * the shared helper and checks saved preferences, shown texts, started services and started
 * activities. Timed effects such as the shake, the rating bar and the drawer are driven by
 * advancing the clock with TestApps.idle. Where frames must wait for that clock, the choreographer
 * is paused first.
 */
package com.draritro.simplesidebar;

import static com.draritro.simplesidebar.SettingsScreensTest.latestDialog;
import static com.draritro.simplesidebar.SettingsScreensTest.open;
import static com.draritro.simplesidebar.SettingsScreensTest.press;
import static com.draritro.simplesidebar.SettingsScreensTest.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draritro.simplesidebar.activities.GestureSettingActivity;
import com.draritro.simplesidebar.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/** The jobs of HomeActivity alone. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Granted so that enabling the handle starts services instead of asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static HomeActivity openHome() {
        return (HomeActivity) open(HomeActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String storePage() {
        // The store page for this app, built the same way as the one the Rate entry opens.
        return "market://details?id=" + AppSwipeNote.appContext.getPackageName();
    }

    @Test
    public void enablingPreviewsThePanelWhenAppsAreChosen() {
        // With one chosen app, enabling starts the handle and then previews the panel, in that
        // order.
        TestApps.addNote("com.example.maps");
        openHome().findViewById(R.id.chkEnableGesture).performClick();
        assertEquals(List.of(".services.BottomGestureService", ".services.BackgroundService keyPreview"), startedServices());
    }

    @Test
    public void columnsDialogSavesAClampedCount() {
        HomeActivity home = openHome();
        // Typed values and what must be saved: 3 is kept, while 0 is raised to 1 and 8 lowered to
        // 5, each with a toast. Empty input saves nothing, so the 5 from the round before stays
        // and no toast shows.
        String[] typed = {"3", "0", "8", ""};
        int[] saved = {3, 1, 5, 5};
        String[] toast = {null, "Columns can not be less then 1.", "Columns can not be greater then 5.", null};
        for (int i = 0; i < typed.length; i++) {
            // Cleared each round so that a toast from an earlier round is not read as this one's.
            ShadowToast.reset();
            home.findViewById(R.id.viewChooseColumns).performClick();
            ((EditText) latestDialog().findViewById(R.id.txtInput)).setText(typed[i]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(saved[i], AppSwipeNote.prefs.getInt("SidebarColumnsCount", 0));
            // The row's count text follows the saved value.
            assertEquals(saved[i] + "", text(home, R.id.txtColumnCount));
            assertEquals(toast[i], ShadowToast.getTextOfLatestToast());
        }
        home.findViewById(R.id.viewChooseColumns).performClick();
        // Cancel closes the dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void iconStyleCyclesAndShowNameFlips() {
        HomeActivity home = openHome();
        // Three taps step the style through Square, Circle and Rounded, in that order.
        for (String style : new String[]{"Square", "Circle", "Rounded"}) {
            home.findViewById(R.id.viewChooseIconStyle).performClick();
            assertEquals(style, AppSwipeNote.prefs.getString("SidebarIconStyle", null));
            assertEquals(style, text(home, R.id.txtIconStyle));
        }
        // Two taps flip the show-name setting to Yes, then to No.
        for (String shown : new String[]{"Yes", "No"}) {
            home.findViewById(R.id.viewShowAppName).performClick();
            assertEquals(shown, AppSwipeNote.prefs.getString("ShowAppName", null));
            assertEquals(shown, text(home, R.id.txtShowAppName));
        }
    }

    @Test
    public void appCountLabelFollowsTheNotes() {
        HomeActivity home = openHome();
        // With no notes, the label asks for apps in the highlight colour.
        assertEquals("Apps not selected", text(home, R.id.txtAppCount));
        assertEquals(ContextCompat.getColor(home, R.color.colorHighlight), home.appCountText.getCurrentTextColor());
        TestApps.addNote("com.example.mail");
        // The count is read when the screen opens, so a new activity is made after each added
        // note: one note reads singular, two read plural, and then the text is white.
        assertEquals("1 App", text(openHome(), R.id.txtAppCount));
        TestApps.addNote("com.example.maps");
        home = openHome();
        assertEquals("2 Apps", text(home, R.id.txtAppCount));
        assertEquals(Color.WHITE, home.appCountText.getCurrentTextColor());
    }

    @Test
    public void theRowToActOnIsShaken() {
        // Frames wait for the test's clock; the shake starts in onCreate.
        ShadowChoreographer.setPaused(true);
        // Only create runs. After 300 ms the row to act on has moved from its rest position while
        // the other row has not.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        TestApps.idle(300);
        assertNotEquals(0f, home.enableGestureView.getTranslationX());
        assertEquals(0f, home.chooseAppsView.getTranslationX(), 0f);

        // With the handle on, the shake moves to the choose-apps row.
        AppSwipeNote.prefs.edit().putBoolean("bottomgesture", true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).create().get();
        TestApps.idle(300);
        assertNotEquals(0f, home.chooseAppsView.getTranslationX());
        assertEquals(0f, home.enableGestureView.getTranslationX(), 0f);
    }

    @Test
    public void ratingIsAskedFromTheFifthStartOn() {
        // Each opening counts one start; the fifth opening shows the rating bar.
        for (int start = 1; start <= 4; start++) {
            openHome();
            assertEquals(start, AppSwipeNote.prefs.getInt("openCount", 0));
        }
        HomeActivity home = openHome();
        // Three stars marks the rating done, hides the bar and opens nothing.
        home.ratingBar.setRating(3);
        assertTrue(AppSwipeNote.prefs.getBoolean("ratingDone", false));
        TestApps.idle(400);
        assertEquals(View.GONE, home.ratingBarContainer.getVisibility());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // Reset so the bar shows again; four stars opens the store page.
        AppSwipeNote.prefs.edit().putBoolean("ratingDone", false).commit();
        home = openHome();
        home.ratingBar.setRating(4);
        TestApps.idle(400);
        assertEquals(storePage(), shadowOf(home).getNextStartedActivity().getDataString());

        // The test expects the bar still visible 400 ms after a five-star rating on this opening.
        home = openHome();
        home.ratingBar.setRating(5);
        TestApps.idle(400);
        assertEquals(View.VISIBLE, home.ratingBarContainer.getVisibility());
    }

    @Test
    public void ratingBarHidesByItselfAfterThreeSeconds() {
        ShadowChoreographer.setPaused(true);
        // openCount 4 makes this opening the fifth, so the bar shows. It must still be there at
        // 2.9 s and gone by 3.1 s.
        AppSwipeNote.prefs.edit().putInt("openCount", 4).commit();
        HomeActivity home = openHome();
        TestApps.idle(2900);
        assertEquals(View.VISIBLE, home.ratingBarContainer.getVisibility());
        TestApps.idle(200);
        assertEquals(View.GONE, home.ratingBarContainer.getVisibility());
    }

    @Test
    public void menuShowsAboutAndOpensTheStorePage() {
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.menuAbout);
        // About shows the package's version name as its message.
        assertEquals("Version 1.0", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        shadowOf(home).clickMenuItem(R.id.menuRate);
        // Rate starts a view intent for the store page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storePage(), store.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerOpensFromTheToggleAndItsItemOpensGestureSettings() {
        // Real draw traversals let the drawer lay out and animate as on a device.
        ShadowView.setUseRealDrawTraversals(true);
        HomeActivity home = openHome();
        // The toggle is found through the open-drawer content description the toolbar gives it.
        ArrayList<View> toggle = new ArrayList<>();
        ((Toolbar) home.findViewById(R.id.toolbar)).findViewsWithText(toggle, home.getString(R.string.txt_drawerOpen),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // A second of clock lets the opening animation finish.
        TestApps.idle(1000);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Picking the gesture settings item must start that activity and, once the clock runs on,
        // leave the drawer closed.
        home.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu()
                .performIdentifierAction(R.id.menuGestureSetting, 0);
        assertEquals(GestureSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestApps.idle(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
