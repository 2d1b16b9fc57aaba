/*
 * Whenever the rating bar changes, whether by the user or by code, since fromUser is ignored, this
 * records ratingDone as true in preferences. It then starts the given animation on the rating
 * container.
 */
package app.ui;

import android.view.animation.Animation;
import android.widget.RatingBar;

import com.draritro.simplesidebar.AppSwipeNote;
import com.draritro.simplesidebar.activities.HomeActivity;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final HomeActivity activity;
    public final Animation animation;

    public RatingChangeListener(HomeActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        AppSwipeNote.prefs.edit().putBoolean("ratingDone", true).commit();
        activity.ratingBarContainer.startAnimation(animation);
    }
}
