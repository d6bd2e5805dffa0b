package app.ui.actions;

import android.view.View;
import android.widget.ImageView;

import com.normetro.free.R;
import com.normetro.free.activity.FAQActivity;
import com.normetro.free.view.ExpandableLayout;

public final class FaqItem3ToggleListener implements View.OnClickListener {
    public final FAQActivity activity;

    @Override
    public final void onClick(View view) {
        FAQActivity faqActivity = this.activity;
        int DefaultCode = FAQActivity.DefaultCode;
        if(((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView3)).isExpanded()) {
            ((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView3)).collapse();
            c.d.b.a.a.G((ImageView)faqActivity.findCachedView(R.id.iv_expand3), 0.0f, 100L);
            return;
        }
        ((ExpandableLayout)faqActivity.findCachedView(R.id.expandableView3)).setExpanded(true, true);
        c.d.b.a.a.G((ImageView)faqActivity.findCachedView(R.id.iv_expand3), 180.0f, 100L);
    }

    public FaqItem3ToggleListener(FAQActivity activity) {
        super();
        this.activity = activity;
    }
}
