/*
 * Forwards each animation frame's value to an ExpandableLayout as its expansion amount, so a
 * ValueAnimator drives how far the layout is opened.
 */
package app.ui.expand;

import android.animation.ValueAnimator;

import com.normetro.free.view.ExpandableLayout;

public class ExpansionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandableLayout expandableLayout;

    public ExpansionUpdateListener(ExpandableLayout expandableLayout) {
        this.expandableLayout = expandableLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator was built over float values; an int or object animator
        // would fail here at the first frame.
        expandableLayout.setExpansion((float) animation.getAnimatedValue());
    }
}
