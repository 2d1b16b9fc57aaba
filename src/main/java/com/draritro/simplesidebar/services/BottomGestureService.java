/*
 * Keeps a thin gesture strip on one screen edge as an overlay. Each start command goes foreground
 * on O and later; then, if the bottomgesture preference is on and the overlay permission is
 * granted, it replaces any existing strip with a new one. The new strip is sized, tinted, faded
 * and placed from preferences. When the preference is off, the strip is removed and the service
 * stops itself. The class is its own GestureDetector listener, and onFling is the only callback
 * that does anything: it starts BackgroundService.
 */
package com.draritro.simplesidebar.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

import util.ActionClickListener;

import overlay.OverlayTouchListener;

import compat.ForegroundCompat;

public class BottomGestureService extends Service implements GestureDetector.OnGestureListener {

    public View gestureView;
    /**
     * Built in onCreate with this service as its listener.
     */
    public GestureDetector gestureDetector;
    public WindowManager windowManager;

    public BottomGestureService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        removeGestureView();

    }

    /**
     * Does nothing if no strip was ever added; exceptions from removeView, such as for a view that
     * is already detached, are swallowed.
     */
    public final void removeGestureView() {
        try {
            if (gestureView != null && windowManager != null) {
                windowManager.removeView(gestureView);
            }
        }
        catch (Exception ex){

        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // On Android O and later a started service must call startForeground; Q and later go
        // through ForegroundCompat, and earlier versions call startForeground directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.draritro.simplesidebar.notifchannelfloating";
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name) + " is running..")
                    .setSmallIcon(R.drawable.ic_gesture)
                    .setContentText("Long press to hide this notification.");
            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundCompat.startGestureForeground(this, notification);
            } else {
                startForeground(95564, notification);
            }
        }

        if (AppSwipeNote.prefs.getBoolean("bottomgesture", false)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the overlay permission the strip cannot be added, so a toast is shown
                // and the service returns not sticky; if the toast itself throws, any existing
                // strip is removed.
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    try {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_floatingPermission), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        removeGestureView();
                    }
                    return START_NOT_STICKY;
                }
            }

            // Removes the previous strip so repeated starts never stack views.
            removeGestureView();

            Context context = getApplicationContext();

            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
                WindowManager.LayoutParams params;

                // Gwidth defaults to 300 and Gheight to 15, and both become pixel sizes in the
                // layout params; these first reads are kept only for alignments outside 0 to 8.
                int gestureWidth = AppSwipeNote.prefs.getInt("Gwidth", 300);
                int gestureHeight = AppSwipeNote.prefs.getInt("Gheight", 15);
                int drawableResource;

                switch (AppSwipeNote.prefs.getInt("Galignement", 7)) {
                    case 0:
                    case 1:
                    case 2:
                        gestureWidth = AppSwipeNote.prefs.getInt("Gwidth", 300);
                        gestureHeight = AppSwipeNote.prefs.getInt("Gheight", 15);
                        drawableResource = R.drawable.back_gesture_bottom;
                        break;

                    case 3:
                    case 4:
                    case 5:
                        // Side alignments swap the two values so the strip stands upright: the
                        // defaults 300 and 15 give a strip 15 wide and 300 tall.
                        gestureWidth = AppSwipeNote.prefs.getInt("Gheight", 15);
                        gestureHeight = AppSwipeNote.prefs.getInt("Gwidth", 300);
                        drawableResource = R.drawable.back_gesture_left;
                        break;

                    case 6:
                    case 7:
                    case 8:
                        // No break here: cases 6 to 8 fall into default, which picks the
                        // right-side drawable; alignments outside 0 to 8 also get it, with the
                        // unswapped sizes.
                        gestureWidth = AppSwipeNote.prefs.getInt("Gheight", 15);
                        gestureHeight = AppSwipeNote.prefs.getInt("Gwidth", 300);

                    default:
                        drawableResource = R.drawable.back_gesture_right;
                        break;
                }

                // Unlike the panel, the strip adds FLAG_NOT_FOCUSABLE so it never takes key focus
                // from the app below; the window type splits at O the same way.
                params = new WindowManager.LayoutParams(
                        gestureWidth,
                        gestureHeight,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                        PixelFormat.TRANSLUCENT
                );
                // Only alignments outside 0 to 8 keep this; the switch below overrides it for the
                // rest.
                params.gravity = Gravity.CENTER | Gravity.BOTTOM;

                gestureView = inflater.inflate(R.layout.bottom_gesture_floating, null);
                gestureView.setOnClickListener(new ActionClickListener(6,this));
                gestureView.setOnTouchListener(new OverlayTouchListener(2,this));

                // Wrapping makes the drawable tintable on all versions. The tint is GColor, the
                // same preference the panel card uses, and defaults to colorWhite.
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResource));
                DrawableCompat.setTint(drawable, AppSwipeNote.prefs.getInt("GColor", getResources().getColor(R.color.colorWhite)));
                gestureView.setBackground(drawable);

                switch (AppSwipeNote.prefs.getInt("Galignement", 7)) {
                    case 0:
                        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
                        break;

                    case 1:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        break;

                    case 2:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        break;

                    case 3:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        break;

                    case 4:
                        params.gravity = Gravity.CENTER | Gravity.LEFT;
                        break;

                    case 5:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        break;

                    case 6:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        break;

                    case 7:
                        params.gravity = Gravity.CENTER | Gravity.RIGHT;
                        break;

                    case 8:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        break;
                }

                // A percentage turned into alpha, so 60 becomes 0.6; this reads Gtransparency,
                // separate from the panel's transparency preference.
                gestureView.setAlpha((float) AppSwipeNote.prefs.getInt("Gtransparency", 100) / (float) 100);
                windowManager.addView(gestureView, params);

            } catch (Exception ex) {

            }
        } else {
            //gesture deactivated
            removeGestureView();
            // Stopping also ends the foreground state entered above.
            stopSelf();
        }
        // Sticky while enabled, so the system restarts the service after killing it. The disabled
        // branch also reaches this return, but it has already called stopSelf.
        return START_STICKY;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public final boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        //on a fling open the side panel
        Intent intent = new Intent(this, BackgroundService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O, startForegroundService is used, and BackgroundService meets its requirement
            // by calling startForeground early in onStartCommand.
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }

        // Returns false, so the fling is not reported to the detector as consumed.
        return false;
    }
}
