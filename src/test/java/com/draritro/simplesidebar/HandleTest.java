/*
 * Robolectric tests for the overlay handle service and the job that starts or stops it. setUp
 * grants overlay permission and stores the switch as on, with a 200 by 20 handle. Each test starts
 * the service through a controller and reads the window manager's shadow for the views it holds.
 * Flings and taps are checked through the next service the application was asked to start.
 */
package com.draritro.simplesidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.draritro.simplesidebar.activities.HomeActivity;
import com.draritro.simplesidebar.services.BackgroundService;
import com.draritro.simplesidebar.services.BottomGestureService;
import com.draritro.simplesidebar.services.ScheduleNotesJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** BottomGestureService: the handle over other apps, how it opens the panel, and the job that keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandleTest {

    @Before
    public void setUp() {
        // Without this, the service only shows a toast and adds no window, as the permission test
        // shows.
        ShadowSettings.setCanDrawOverlays(true);
        // Gwidth is the long side and Gheight the short one; at side places the two swap in the
        // layout params.
        AppSwipeNote.prefs.edit().putBoolean("bottomgesture", true).putInt("Gwidth", 200).putInt("Gheight", 20).commit();
    }

    static List<View> windowViews() {
        // Lists every view added to the window manager, so a count of one means only the handle is
        // up.
        return ((ShadowWindowManagerImpl) Shadow.extract(AppSwipeNote.appContext.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static BottomGestureService start() {
        // startCommand(0, 1) passes flags 0 and start id 1, running onStartCommand once.
        return Robolectric.buildService(BottomGestureService.class).create().startCommand(0, 1).get();
    }

    private static WindowManager.LayoutParams params(BottomGestureService service) {
        return (WindowManager.LayoutParams) service.gestureView.getLayoutParams();
    }

    @Test
    public void handleIsDrawnWithSavedSizePlaceAndLook() {
        // Place 4 puts the handle on the left side, green, at transparency 50.
        AppSwipeNote.prefs.edit().putInt("Galignement", 4).putInt("GColor", 0xFF00FF00).putInt("Gtransparency", 50).commit();
        BottomGestureService service = start();

        assertEquals(List.of(service.gestureView), windowViews());
        // At a side place, the width takes Gheight (20) and the height takes Gwidth (200).
        assertEquals(20, params(service).width);
        assertEquals(200, params(service).height);
        assertEquals(Gravity.CENTER | Gravity.LEFT, params(service).gravity);
        // Transparency 50 becomes alpha 0.5.
        assertEquals(0.5f, service.gestureView.getAlpha(), 0.001f);
        // Drawing the background into a 4 by 4 bitmap and reading its centre checks the colour
        // without depending on the drawable's class.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Drawable background = service.gestureView.getBackground();
        background.setBounds(0, 0, 4, 4);
        background.draw(new Canvas(bitmap));
        assertEquals(0xFF00FF00, bitmap.getPixel(2, 2));
        // The foreground notification must use the channel the app creates at startup.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        NotificationManager manager = (NotificationManager) AppSwipeNote.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("com.draritro.simplesidebar.notifchannelfloating", manager.getNotificationChannel(channel).getId());
    }

    @Test
    public void bottomPlacesKeepWidthAndSidePlacesSwapIt() {
        // Each row gives a place, the expected width and the expected gravity. Places 0 and 2 run
        // along the bottom and keep width 200; 5 sits on the left side near the bottom and 7 on
        // the right side, so both swap to width 20.
        int[][] placeWidthGravity = {
                {0, 200, Gravity.CENTER | Gravity.BOTTOM}, {2, 200, Gravity.RIGHT | Gravity.BOTTOM},
                {5, 20, Gravity.LEFT | Gravity.BOTTOM}, {7, 20, Gravity.CENTER | Gravity.RIGHT}};
        for (int[] row : placeWidthGravity) {
            AppSwipeNote.prefs.edit().putInt("Galignement", row[0]).commit();
            // Each row starts a new service, and only its layout params are checked.
            BottomGestureService service = start();
            assertEquals(row[1], params(service).width);
            assertEquals(row[2], params(service).gravity);
        }
    }

    @Test
    public void switchedOffRemovesTheHandleAndStops() {
        ServiceController<BottomGestureService> controller = Robolectric.buildService(BottomGestureService.class).create().startCommand(0, 1);
        assertEquals(1, windowViews().size());
        AppSwipeNote.prefs.edit().putBoolean("bottomgesture", false).commit();
        // A second start command with the switch off must remove the handle window and make the
        // service stop itself.
        controller.startCommand(0, 2);
        assertEquals(0, windowViews().size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void withoutPermissionOnlyAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, the start only shows the permission toast.
        start();
        assertEquals(0, windowViews().size());
        assertEquals(AppSwipeNote.appContext.getString(R.string.txt_floatingPermission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flingOnTheHandleOpensThePanel() {
        View handle = start().gestureView;
        long time = SystemClock.uptimeMillis();
        // A drag from y 10 to y -190 within 20 ms, 200 pixels upward, which the gesture detector
        // reports as a fling.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, -40, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, -190, 0));
        // The fling starts the panel service.
        assertEquals(BackgroundService.class.getName(), nextStartedService());
    }

    @Test
    public void tapOnTheHandleOpensThePanel() {
        // A plain tap on the handle must open the panel too.
        start().gestureView.performClick();
        assertEquals(BackgroundService.class.getName(), nextStartedService());
    }

    @Test
    public void homeSchedulesThePeriodicJob() {
        // Setting up the home screen schedules job id 1.
        Robolectric.buildActivity(HomeActivity.class).setup();
        JobInfo job = ((JobScheduler) AppSwipeNote.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(ScheduleNotesJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // A persisted job survives reboots, and a periodic one runs again and again.
        assertTrue(job.isPersisted());
    }

    @Test
    public void jobStartsTheHandleWhenOnAndStopsItWhenOff() {
        ScheduleNotesJobService job = Robolectric.buildService(ScheduleNotesJobService.class).create().get();
        // A null JobParameters is passed, so onStartJob must not read it.
        job.onStartJob(null);
        // With the switch on, the job starts the handle service.
        assertEquals(BottomGestureService.class.getName(), nextStartedService());
        AppSwipeNote.prefs.edit().putBoolean("bottomgesture", false).commit();
        // With the switch off, the same job stops it instead.
        job.onStartJob(null);
        assertEquals(BottomGestureService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    static String nextStartedService() {
        // Takes the oldest recorded start and removes it, so repeated calls walk through the
        // starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }
}
