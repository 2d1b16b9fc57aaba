/*
 * One click listener for three kinds of target: action decides how target is cast and what the
 * click does. A target of the wrong type throws ClassCastException on click.
 */
package util;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.draritro.simplesidebar.services.BottomGestureService;

/**
 * Action 3 needs an Activity and goes back, 4 needs a DialogFragment and dismisses it, and any
 * other value needs a BottomGestureService and opens the panel as a fling on the handle does.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 3:
                ((Activity) target).onBackPressed();
                return;
            case 4:
                ((DialogFragment) target).dismiss();
                return;
            default:
                ((BottomGestureService) target).onFling(null, null, 0, 0);
                return;
        }
    }
}
