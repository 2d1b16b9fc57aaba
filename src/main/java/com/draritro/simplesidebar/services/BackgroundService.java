/*
 * Shows the floating side panel as a system overlay. On Android O and later, each start command
 * first puts the service in the foreground and then checks the draw-over-apps permission. It then
 * removes any panel left from an earlier start, inflates the floating layout, colors and positions
 * it from preferences, fills its grid with notes, adds it to the window and plays the entry
 * animation. Unless the intent asks for a preview only, a delayed hideRunnable is posted on the
 * shared handler. The two animation methods share the animation fields, so starting one cancels
 * the other.
 */
package com.draritro.simplesidebar.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AnimationEndListener;

import applist.NoteAppAdapter;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.R;

import overlay.OverlayTouchListener;

import compat.ForegroundCompat;

import notes.NoteListProvider;

import panel.HideRunnable;
import panel.PanelClickListener;

public class BackgroundService extends Service {

    /**
     * The inflated panel; while non-null it may be attached to windowManager and must be removed
     * before a new one is added.
     */
    public View floatingView;
    public WindowManager windowManager;
    /**
     * Shared by every start, so removeCallbacks can cancel a runnable that an earlier start
     * posted.
     */
    public final Handler handler = new Handler();
    /**
     * Replaced on each start command; only the latest instance can be cancelled through
     * removeCallbacks.
     */
    public HideRunnable hideRunnable;
    public Animation exitAnimation;
    public Animation entryAnimation;
    public CardView topCard;
    public RecyclerView noteList;
    public NoteAppAdapter notesAdapter;

    public BackgroundService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {

        // Started service only; binding is not offered, so null is returned.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Any exception from removing the view or the callbacks is swallowed, so onDestroy always
        // returns normally.
        try {
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }

            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a started service must go foreground, so a notification on the floating
        // channel is built first; on Q and later ForegroundCompat makes the call, and below Q
        // startForeground is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.draritro.simplesidebar.notifchannelfloating";
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.fully_trans)
                    .setContentText(getString(R.string.app_name))
                    .setContentTitle("Open any app.");
            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               ForegroundCompat.startPanelForeground(this, notification);
            } else {
                startForeground(94444, notification);
            }
        }

        //draw over apps permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(getApplicationContext());
            // Without the overlay permission, a toast is shown and the method returns before
            // touching the window, so any panel from an earlier start stays in place.
            if (!canDrawOverlays) {
                //display to inform user
                Toast.makeText(getApplicationContext(), getString(R.string.txt_floatingPermission), Toast.LENGTH_LONG).show();
                return START_NOT_STICKY;
            }

        }
        // The panel auto-hides unless the extras carry action_preview_only set to true; an intent
        // with no extras bundle counts as auto-hide.
        boolean hidePanel = intent.getExtras() == null || !intent.getExtras().getBoolean("action_preview_only", false);

        int durationInSeconds = 0;
        if (hidePanel) {
            //get duration from settings
            durationInSeconds = AppSwipeNote.prefs.getInt("durationseconds", 5);
        }
        // A repeated start replaces the panel: the old view is detached and its pending runnable
        // cancelled before a new one is built.
        if (floatingView != null && windowManager != null) {
            windowManager.removeView(floatingView);
            handler.removeCallbacks(hideRunnable);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            // Both axes use WRAP_CONTENT; TYPE_APPLICATION_OVERLAY is required from O, and earlier
            // versions use TYPE_SYSTEM_ERROR. FLAG_NOT_TOUCH_MODAL passes touches outside the
            // panel to the window behind, and FLAG_WATCH_OUTSIDE_TOUCH still reports them to the
            // touch listener as ACTION_OUTSIDE.
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                            PixelFormat.TRANSLUCENT
                    );

            floatingView = inflater.inflate(R.layout.floating, null);
            floatingView.setOnTouchListener(new OverlayTouchListener(1,this));

            topCard = floatingView.findViewById(R.id.viewTop);
            topCard.setCardBackgroundColor(AppSwipeNote.prefs.getInt("GColor",getResources().getColor(R.color.colorWhite)));
            // The preference is a percentage: 100 gives alpha 1.0, and 40 gives 0.4.
            topCard.setAlpha((float) AppSwipeNote.prefs.getInt("transparency", 100) / (float) 100);
            topCard.setOnClickListener(new PanelClickListener(this,0));

            // Galignement, default 7, picks the edge: 0 to 2 place the panel along the bottom, 3
            // to 5 on the left and 6 to 8 on the right. Values outside 0 to 8 leave gravity at its
            // default.
            switch (AppSwipeNote.prefs.getInt("Galignement", 7)) {
                case 0:
                    params.gravity = Gravity.CENTER|Gravity.BOTTOM;
                    break;

                case 1:
                    params.gravity = Gravity.LEFT|Gravity.BOTTOM;
                    break;

                case 2:
                    params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                    break;

                case 3:
                    params.gravity = Gravity.LEFT|Gravity.TOP;
                    break;

                case 4:
                    params.gravity = Gravity.CENTER|Gravity.LEFT;
                    break;

                case 5:
                    params.gravity = Gravity.LEFT|Gravity.BOTTOM;
                    break;

                case 6:
                    params.gravity = Gravity.RIGHT|Gravity.TOP;
                    break;

                case 7:
                    params.gravity = Gravity.CENTER|Gravity.RIGHT;
                    break;

                case 8:
                    params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                    break;
            }

            notesAdapter = new NoteAppAdapter(getApplicationContext(), NoteListProvider.getNotes(), new PanelClickListener(this,1));

            noteList = floatingView.findViewById(R.id.viewNoteList);
            // Column count of the note grid, default 1.
            int colcount = AppSwipeNote.prefs.getInt("SidebarColumnsCount", 1);

            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), colcount);

            noteList.setLayoutManager(mLayoutManager);
            noteList.setAdapter(notesAdapter);

            windowManager.addView(floatingView, params);
            // Must run after topCard has been looked up, since the animation is started on it.
            startEntryAnimation();
        } catch (Exception ex) {
            // If inflation succeeded but addView failed, the detached view is dropped, so neither
            // the next start nor onDestroy calls removeView on it.
            if (floatingView != null && floatingView.getParent() == null) {
                floatingView = null;
            }
        }

        // Created even when showing the panel failed, but posted only in auto-hide mode; 5 seconds
        // gives a 5000 ms delay.
        hideRunnable = new HideRunnable(this, 0);
        if (hidePanel) {
            handler.postDelayed(hideRunnable, durationInSeconds * 1000L);
        }

        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("keyPreview")) {
            // A keyPreview action also posts a HideRunnable with argument 1 after 1500 ms, on a
            // new handler that is not kept, so removeCallbacks on the shared handler cannot cancel
            // it.
            new Handler().postDelayed(new HideRunnable(this, 1), 1500);
        }
        // Not sticky: if the process is killed, the system does not restart the service to
        // recreate the panel.
        return START_NOT_STICKY;
    }

    /**
     * Works on the service passed in; when animatepanel is false nothing happens, and no
     * AnimationEndListener is attached.
     */
    public static void startExitAnimation(BackgroundService sv) {
        if (AppSwipeNote.prefs.getBoolean("animatepanel",true)) {
            if (sv.entryAnimation != null) {
                sv.entryAnimation.cancel();
            }

            if (sv.exitAnimation != null) {
                sv.exitAnimation.cancel();
            }

            // Clears any animation still set on the card. niche_exit is loaded first as the
            // fallback for alignments outside 0 to 8.
            sv.topCard.setAnimation(null);
            sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.niche_exit);

            // Uses the same alignment groups as the gravity switch: niche_exit for the bottom,
            // daabi_exit for the left and jamni_exit for the right.
            switch (AppSwipeNote.prefs.getInt("Galignement", 7)) {
                case 0:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.niche_exit);
                    break;

                case 1:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.niche_exit);
                    break;

                case 2:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.niche_exit);
                    break;

                case 3:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.daabi_exit);
                    break;

                case 4:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.daabi_exit);
                    break;

                case 5:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.daabi_exit);
                    break;

                case 6:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.jamni_exit);
                    break;

                case 7:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.jamni_exit);
                    break;

                case 8:
                    sv.exitAnimation = AnimationUtils.loadAnimation(sv.getApplicationContext(), R.anim.jamni_exit);
                    break;
            }
            sv.exitAnimation.setDuration(190);
            // The listener gets the service and 1, and runs when this 190 ms animation ends.
            sv.exitAnimation.setAnimationListener(new AnimationEndListener(sv,1));
            sv.topCard.startAnimation(sv.exitAnimation);
        }
    }


    /**
     * Needs topCard set, as onStartCommand does before adding the view. Both animations are
     * cancelled first, so a panel shown again during its exit stops playing the exit.
     */
    public final void startEntryAnimation() {


        if (AppSwipeNote.prefs.getBoolean("animatepanel",true)) {
            if (entryAnimation != null) {
                entryAnimation.cancel();
            }

            if (exitAnimation != null) {
                exitAnimation.cancel();
            }

            topCard.setAnimation(null);
            // Fallback for alignments outside 0 to 8; the switch picks niche_entry, daabi_entry or
            // jamani_entry for the bottom, left and right groups.
            entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.niche_entry);

            switch (AppSwipeNote.prefs.getInt("Galignement", 7)) {
                case 0:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.niche_entry);
                    break;

                case 1:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.niche_entry);
                    break;

                case 2:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.niche_entry);
                    break;

                case 3:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.daabi_entry);
                    break;

                case 4:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.daabi_entry);
                    break;

                case 5:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.daabi_entry);
                    break;

                case 6:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jamani_entry);
                    break;

                case 7:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jamani_entry);
                    break;

                case 8:
                    entryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jamani_entry);
                    break;
            }

            // 200 ms, slightly longer than the 190 ms exit.
            entryAnimation.setDuration(200);
            topCard.startAnimation(entryAnimation);
        }
    }


}
