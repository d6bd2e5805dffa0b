/*
 * Rating change handler on the connected screen that logs an analytics event, then sends high
 * ratings to the store page and low ones to the support mail after a short delay.
 */
package app.ui.actions;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.R;
import com.normetro.free.activity.ConnectedActivity;
import com.normetro.free.view.RatingBarView;

import app.config.VpsManager;

public final class RatingListener implements RatingBarView.OnRatingChangeListener {
    public final ConnectedActivity activity;

    @Override
    public final void onRatingChanged(int rating) {
        ConnectedActivity connectedActivity = this.activity;
        // The event name depends on VpsManager.connected at the moment the rating changes.
        String s = VpsManager.connected ? "G_reportcon_star" : "I_reportdiscon_star";
        FirebaseAnalytics.getInstance(connectedActivity).logEvent(s, null);
        // High ratings lead to the store page, low ones to the support mail.
        if(rating > 3) {
            ((RatingBarView)connectedActivity.findCachedView(R.id.ratingBar)).postDelayed(new RateAppRunnable(connectedActivity), 500L);
            return;
        }
        ((RatingBarView)connectedActivity.findCachedView(R.id.ratingBar)).postDelayed(new ContactSupportRunnable(connectedActivity), 500L);
    }

    public RatingListener(ConnectedActivity activity) {
        super();
        this.activity = activity;
    }
}
