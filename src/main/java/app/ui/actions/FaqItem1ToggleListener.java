/*
 * Click handler that toggles the first FAQ entry, expandableView1, and turns its arrow iv_expand1
 * to match; both views come from the FAQ activity's findCachedView.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageView;

import com.normetro.free.R;
import com.normetro.free.activity.FAQActivity;
import com.normetro.free.view.ExpandableLayout;

public final class FaqItem1ToggleListener implements View.OnClickListener {
    public final FAQActivity activity;

    @Override
    public final void onClick(View view) {
        FAQActivity faqActivity = this.activity;
        // Rotation targets are absolute: collapsing sets 0 degrees and expanding sets 180, each
        // over 100 ms, so repeated taps swing between two fixed angles.
        if(((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView1)).isExpanded()) {
            ((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView1)).collapse();
            ((ImageView)faqActivity.findCachedView(R.id.iv_expand1)).animate().rotation(0.0f).setDuration(100L).start();
            // Returns so the expand branch does not run.
            return;
        }
        ((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView1)).setExpanded(true, true);
        ((ImageView)faqActivity.findCachedView(R.id.iv_expand1)).animate().rotation(180.0f).setDuration(100L).start();
    }

    public FaqItem1ToggleListener(FAQActivity activity) {
        super();
        this.activity = activity;
    }
}
