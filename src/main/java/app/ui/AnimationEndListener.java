/*
 * Runs the follow-up step when an animation ends. The int action set at construction picks the
 * step. Action 0 hides the rating container on a HomeActivity and may open the rating page. Any
 * other action hides the top card of a BackgroundService. The repeat and start callbacks do
 * nothing.
 */
package app.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.animation.Animation;

import com.draritro.simplesidebar.activities.HomeActivity;
import com.draritro.simplesidebar.services.BackgroundService;

import info.AppInfo;

public final class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Decides the branch in onAnimationEnd, and with it the type that context must have: 0 needs a
     * HomeActivity, and any other value needs a BackgroundService.
     */
    public final int action;
    public final ContextWrapper context;

    public AnimationEndListener(ContextWrapper context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int action = this.action;
        ContextWrapper context = this.context;
        switch (action) {
            case 0:
                {
                    HomeActivity activity = (HomeActivity) context;
                    activity.ratingBarContainer.setVisibility(View.GONE);
                    // Only ratings above three stars, such as 3.5 or 4 but not 3, lead to rateApp.
                    if (activity.ratingBar.getRating() > 3.0F) {
                        AppInfo.rateApp(activity);
                    }
                    return;
                }
            default:
                {
                    View topCard = ((BackgroundService) context).topCard;
                    // The top card may be absent, and then the end of the animation changes
                    // nothing.
                    if (topCard != null) {
                        topCard.setVisibility(View.GONE);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
