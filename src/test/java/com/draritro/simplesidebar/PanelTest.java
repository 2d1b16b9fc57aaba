/*
 * Starts BackgroundService under Robolectric with two installed apps that have notes, then checks
 * the panel window, its grid and labels, the icon corner radii, taps, outside touches, the timed
 * auto-hide and the exit animation's end offset. Each test writes its preferences before start(),
 * since the service is created inside start(). start() then runs the main looper 10 ms so the list
 * lays out its children. Timing tests take the clock before start() because start() itself
 * advances it.
 */
package com.draritro.simplesidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.draritro.simplesidebar.services.BackgroundService;

import notes.NoteListProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** BackgroundService: the panel of chosen apps, and how it is used and hidden. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Before
    public void setUp() {
        // Overlay drawing is allowed for every test. Both apps are installed with ACTION_MAIN, so
        // they get launcher activities, and each gets a note.
        ShadowSettings.setCanDrawOverlays(true);
        TestApps.install("com.example.mail", "Mail and calendar", Intent.ACTION_MAIN);
        TestApps.install("com.example.maps", "Maps", Intent.ACTION_MAIN);
        TestApps.addNote("com.example.mail");
        TestApps.addNote("com.example.maps");
    }

    private static BackgroundService start(String action) {
        // The intent's action selects the mode: null opens the panel normally, and "keyPreview"
        // shows the preview. startCommand passes flags 0 and start id 1.
        BackgroundService service = Robolectric.buildService(BackgroundService.class, new Intent(action)).create()
                .startCommand(0, 1).get();
        TestApps.idle(10);
        return service;
    }

    private static TextView label(BackgroundService service, int position) {
        // getChildAt finds a row only after layout, which is why start() idles before returning.
        return service.noteList.getChildAt(position).findViewById(R.id.txtAppName);
    }

    @Test
    public void panelShowsAnIconPerNoteInColumns() {
        // This package is never installed, so three notes are stored but the panel and
        // NoteListProvider are expected to yield only the two installed apps.
        TestApps.addNote("com.example.gone");
        AppSwipeNote.prefs.edit().putInt("SidebarColumnsCount", 2).putString("ShowAppName", "Yes").putInt("Galignement", 3).commit();
        BackgroundService service = start(null);

        // The panel's floatingView must be the only view added to the window manager.
        assertEquals(java.util.List.of(service.floatingView), HandleTest.windowViews());
        // Galignement 3 is expected to give a left and top gravity.
        assertEquals(Gravity.LEFT | Gravity.TOP, ((WindowManager.LayoutParams) service.floatingView.getLayoutParams()).gravity);
        assertEquals(2, ((GridLayoutManager) service.noteList.getLayoutManager()).getSpanCount());
        // "Mail and calendar" is expected as its first nine characters. "Maps" is shorter and
        // stays whole.
        assertEquals("Mail and ", label(service, 0).getText().toString());
        assertEquals("Maps", label(service, 1).getText().toString());
        assertEquals(View.VISIBLE, label(service, 1).getVisibility());
        assertEquals(2, NoteListProvider.getNotes().size());
    }

    @Test
    public void iconStyleChoosesTheRowAndNoHidesNames() {
        String[] styles = {"Rounded", "Square", "Circle", "other"};
        // Radii are in dp and scaled by density below. An unknown style falls back to Circle's 24.
        float[] radiusDp = {12, 0, 24, 24};
        for (int i = 0; i < styles.length; i++) {
            // ShowAppName "no" must hide every name with GONE, for every style.
            AppSwipeNote.prefs.edit().putString("SidebarIconStyle", styles[i]).putString("ShowAppName", "no").commit();
            BackgroundService service = start(null);
            CardView card = service.noteList.getChildAt(0).findViewById(R.id.viewIconCardView);
            assertEquals(radiusDp[i] * service.getResources().getDisplayMetrics().density, card.getRadius(), 0.01f);
            assertEquals(View.GONE, label(service, 0).getVisibility());
        }
    }

    @Test
    public void tapOnAnIconLaunchesItsAppAndHidesThePanel() {
        BackgroundService service = start(null);
        // Position 1 is the Maps row, so its app is the one launched.
        service.noteList.getChildAt(1).findViewById(R.id.viewIconCardView).performClick();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.maps", launched.getPackage());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, not
        // from an activity.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // 500 ms lets the hide run to its end before visibility is read.
        TestApps.idle(500);
        assertEquals(View.GONE, service.topCard.getVisibility());
    }

    @Test
    public void touchOutsideHidesThePanel() {
        BackgroundService service = start(null);
        long time = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE is the event a window gets for a touch outside its bounds. The
        // coordinates do not matter.
        service.floatingView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        TestApps.idle(500);
        assertEquals(View.GONE, service.topCard.getVisibility());
    }

    @Test
    public void previewHidesByItselfAfterAMoment() {
        long started = SystemClock.uptimeMillis();
        BackgroundService service = start("keyPreview");
        // Idles until 1450 ms after the clock reading taken before start(). The preview is still
        // up then, and 800 ms later, at 2250 ms, it must be gone.
        TestApps.idle(started + 1450 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, service.topCard.getVisibility());
        TestApps.idle(800);
        assertEquals(View.GONE, service.topCard.getVisibility());
    }

    @Test
    public void openedPanelHidesByItselfAfterTheSetSeconds() {
        AppSwipeNote.prefs.edit().putInt("durationseconds", 2).commit();
        long started = SystemClock.uptimeMillis();
        BackgroundService service = start(null);
        // With durationseconds 2, the panel is visible at 1950 ms and gone by 2750 ms, so it hides
        // close to the two-second mark.
        TestApps.idle(started + 1950 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, service.topCard.getVisibility());
        TestApps.idle(800);
        assertEquals(View.GONE, service.topCard.getVisibility());
    }

    @Test
    public void exitAnimationFollowsThePlace() {
        int[] places = {0, 3, 7};
        // With view and parent both 100 px, place 0 ends 100 px down, place 3 ends 100 px left and
        // place 7 ends 100 px right, each one full size.
        float[][] endXY = {{0, 100}, {-100, 0}, {100, 0}};
        for (int i = 0; i < places.length; i++) {
            AppSwipeNote.prefs.edit().putInt("Galignement", places[i]).commit();
            BackgroundService service = start(null);
            BackgroundService.startExitAnimation(service);
            service.exitAnimation.initialize(100, 100, 100, 100);
            service.exitAnimation.setStartTime(0);
            Transformation end = new Transformation();
            // The transformation at 190 ms after the start is expected to be the finished
            // position.
            service.exitAnimation.getTransformation(190, end);
            float[] values = new float[9];
            end.getMatrix().getValues(values);
            assertEquals(endXY[i][0], values[Matrix.MTRANS_X], 0.01f);
            assertEquals(endXY[i][1], values[Matrix.MTRANS_Y], 0.01f);
        }
    }
}
