/*
 * Runs each settings job on both HomeActivity and GestureSettingActivity and checks the
 * preferences written and the services started or stopped. open() builds a screen and then clears
 * the record of started services, so starts made during setup are not counted. startedServices()
 * reads that record and clears it again. press() clicks a button of the newest dialog and lets
 * posted work run. Looping tests reset the keys they check, because preferences persist across
 * iterations within one test.
 */
package com.draritro.simplesidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.draritro.simplesidebar.activities.GestureSettingActivity;
import com.draritro.simplesidebar.activities.HomeActivity;
import com.draritro.simplesidebar.services.BottomGestureService;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** The jobs that HomeActivity and GestureSettingActivity share, each run on both screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The order matters: tests index their per-screen default arrays by this list's positions.
     */
    private static final List<Class<? extends AppCompatActivity>> SCREENS = List.of(HomeActivity.class, GestureSettingActivity.class);

    @Before
    public void setUp() {
        // The overlay permission is granted by default. The test without permission withdraws it
        // itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    static AppCompatActivity open(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        // After this clear, only services started by the test's own actions are recorded.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return activity;
    }

    /** Class name, then the action if any, of each service started since the last call. */
    static List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // getShortClassName is relative to the package, for example
            // ".services.BottomGestureService", with " action" appended when the intent has one.
            started.add(intent.getComponent().getShortClassName() + (intent.getAction() == null ? "" : " " + intent.getAction()));
        }
        // Clearing makes each call report only the starts since the previous call, so tests can
        // compare exact lists.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return started;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        latestDialog().getButton(button).performClick();
        // Idling 10 ms runs work the click posted to the main looper.
        TestApps.idle(10);
    }

    @Test
    public void enablingWithPermissionSavesAndStartsTheHandle() {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = open(screen);
            // Clicking the switch itself turns the gesture on, saves bottomgesture and starts the
            // handle service once.
            activity.findViewById(R.id.chkEnableGesture).performClick();
            assertTrue(AppSwipeNote.prefs.getBoolean("bottomgesture", false));
            assertEquals(List.of(".services.BottomGestureService"), startedServices());

            // Clicking the row around the switch toggles it back off, clears the preference and
            // stops the service.
            activity.findViewById(R.id.viewEnableGesture).performClick();
            assertFalse(((SwitchCompat) activity.findViewById(R.id.chkEnableGesture)).isChecked());
            assertFalse(AppSwipeNote.prefs.getBoolean("bottomgesture", true));
            assertEquals(BottomGestureService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void enablingWithoutPermissionAsksForIt() {
        // Without the permission, turning on must not check the switch but show a dialog first.
        ShadowSettings.setCanDrawOverlays(false);
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = open(screen);
            SwitchCompat enable = activity.findViewById(R.id.chkEnableGesture);
            activity.findViewById(R.id.viewEnableGesture).performClick();
            assertFalse(enable.isChecked());
            press(DialogInterface.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            // The positive button must ask for the overlay permission screen for this package,
            // with request code 1234.
            assertEquals(1234, asked.requestCode);
            assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.intent.getAction());
            assertEquals("package:com.draritro.simplesidebar", asked.intent.getDataString());

            ShadowSettings.setCanDrawOverlays(true);
            // When the result arrives after the permission was granted, the switch becomes
            // checked.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
            assertTrue(enable.isChecked());
            // The permission is withdrawn again so the next click asks once more. Refusing with
            // the negative button leaves the switch off.
            ShadowSettings.setCanDrawOverlays(false);

            enable.performClick();
            press(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(enable.isChecked());
        }
    }

    @Test
    public void chosenColourIsSavedShownAndRestartsTheHandle() {
        // With GColor unset, the picker opens with white on HomeActivity and with the accent
        // colour on GestureSettingActivity.
        int[] defaults = {R.color.colorWhite, R.color.colorAccent};
        for (int i = 0; i < SCREENS.size(); i++) {
            AppSwipeNote.prefs.edit().remove("GColor").commit();
            AppCompatActivity activity = open(SCREENS.get(i));
            activity.findViewById(R.id.viewColor).performClick();
            TestApps.idle(10);
            Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
            // The dialog is expected to carry id 1001 and the current colour as its start value.
            assertEquals(1001, picker.getArguments().getInt("id"));
            assertEquals(ContextCompat.getColor(activity, defaults[i]), picker.getArguments().getInt("color"));

            ((ColorPickerDialog) picker).onColorChanged(0xFF336699);
            ((AlertDialog) ((ColorPickerDialog) picker).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After OK, the colour must be saved, shown as the swatch tint and restart the handle.
            // contains is used because other starts may be recorded too.
            TestApps.idle(10);
            assertEquals(0xFF336699, AppSwipeNote.prefs.getInt("GColor", 0));
            ImageView swatch = activity.findViewById(R.id.imgColor);
            assertEquals(0xFF336699, ImageViewCompat.getImageTintList(swatch).getDefaultColor());
            assertTrue(startedServices().contains(".services.BottomGestureService"));
        }
    }

    @Test
    public void placeDialogChecksTheSavedPlaceAndOkRestartsTheHandle() {
        // With no saved Galignement, HomeActivity checks place 7 and GestureSettingActivity checks
        // place 8.
        int[] defaults = {7, 8};
        for (int i = 0; i < SCREENS.size(); i++) {
            AppSwipeNote.prefs.edit().remove("Galignement").commit();
            AppCompatActivity activity = open(SCREENS.get(i));
            activity.findViewById(R.id.viewAlignment).performClick();
            ListView places = latestDialog().getListView();
            // Nine places are offered, the first being "Bottom center".
            assertEquals(9, places.getCount());
            assertEquals("Bottom center", places.getItemAtPosition(0));
            assertEquals(defaults[i], places.getCheckedItemPosition());

            // Picking an item saves the place at once, before OK is pressed.
            places.performItemClick(places, 2, 2);
            assertEquals(2, AppSwipeNote.prefs.getInt("Galignement", -1));
            press(DialogInterface.BUTTON_POSITIVE);
            // OK closes the dialog and starts the handle service exactly once.
            assertFalse(latestDialog().isShowing());
            assertEquals(List.of(".services.BottomGestureService"), startedServices());
        }
    }

    @Test
    public void slidersSaveWhenTheTouchEnds() {
        // Sliders, keys and expected progress values are matched by index: size, transparency,
        // thickness.
        int[] sliders = {R.id.seekBarSize, R.id.seekBarTransparency, R.id.seekBarThickness};
        String[] keys = {"Gwidth", "Gtransparency", "Gheight"};
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = open(screen);
            for (int i = 0; i < sliders.length; i++) {
                SeekBar slider = activity.findViewById(sliders[i]);
                slider.setProgress(40 + i);
                // setProgress alone must not save anything. Only the end of a touch does, through
                // the listener that the activity itself implements.
                assertFalse(AppSwipeNote.prefs.contains(keys[i]));
                ((SeekBar.OnSeekBarChangeListener) activity).onStopTrackingTouch(slider);
                assertEquals(40 + i, AppSwipeNote.prefs.getInt(keys[i], 0));
                assertEquals(List.of(".services.BottomGestureService"), startedServices());
            }
            // Clearing lets the next screen start with no saved keys; otherwise the not-yet-saved
            // check would fail.
            AppSwipeNote.prefs.edit().clear().commit();
        }
    }

    @Test
    public void gestureSettingsBackArrowAndImageReturnWithTheSlide() {
        // Both the toolbar's back arrow and the drawer image must finish the screen in the same
        // way.
        for (boolean arrow : new boolean[]{true, false}) {
            AppCompatActivity activity = open(GestureSettingActivity.class);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            ArrayList<View> back = new ArrayList<>();
            // The navigation button is found through its content description.
            toolbar.findViewsWithText(back, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            (arrow ? back.get(0) : activity.findViewById(R.id.imgLeftDrawer)).performClick();
            assertTrue(activity.isFinishing());
            // Finishing sets slide_from_left as the enter animation and slide_to_right as the exit
            // animation.
            assertEquals(R.anim.slide_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.slide_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }
}
