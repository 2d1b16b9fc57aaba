/*
 * Routes touches on an overlay view to the service that owns it, casting target by action. A
 * mismatched pair throws ClassCastException on the first touch.
 */
package overlay;

import android.view.MotionEvent;
import android.view.View;

import com.draritro.simplesidebar.services.BackgroundService;
import com.draritro.simplesidebar.services.BottomGestureService;

/**
 * Action 1 needs a BackgroundService: a touch outside the panel hides it. Any other value needs a
 * BottomGestureService, whose gesture detector gets every touch on the handle.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    public final int action;
    public final Object target;

    public OverlayTouchListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (action) {
            case 1:
                // ACTION_OUTSIDE arrives only for a touch beyond the window's bounds, and only
                // when the window asks to watch outside touches.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    BackgroundService.startExitAnimation((BackgroundService) target);
                    return true;
                }
                // Returning false leaves touches inside the panel to its child views.
                return false;
            default:
                // The detector's result is returned; true keeps the view's own onTouchEvent from
                // seeing the event.
                return ((BottomGestureService) target).gestureDetector.onTouchEvent(event);
        }
    }
}
