/*
 * Chooses what follows a rating change and runs it half a second later through the rating bar
 * view.
 */
package app.rating.ui;

import com.normetro.free.R;
import com.normetro.free.view.RatingBarView;

/**
 * 评分改变回调：大于 3 星时延迟执行 RateOnStoreTask，否则延迟发送反馈邮件
 */
public final class RatingChangeListener implements RatingBarView.OnRatingChangeListener {

    public final ScoreDialog host;

    public RatingChangeListener(ScoreDialog host) {
        this.host = host;
    }

    @Override
    public final void onRatingChange(int rating) {
        // Ratings of 4 or 5 go to the store task; a rating of 3, for example, or anything lower
        // opens feedback email.
        if (rating > 3) {
            ((RatingBarView) host.findViewById(R.id.ratingBar)).postDelayed(new RateOnStoreTask(host), 500L);
        } else {
            ((RatingBarView) host.findViewById(R.id.ratingBar)).postDelayed(new SendFeedbackEmailTask(host), 500L);
        }
    }

}
