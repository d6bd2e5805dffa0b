/*
 * Sets its measured size to expansion times the full size and slides each child back by the hidden
 * share times parallax, so the content moves with the layout's edge. setExpanded either jumps
 * straight to 0 or 1, or runs a ValueAnimator from the current expansion whose updates go to
 * ExpansionUpdateListener. An expansion of 0 hides the layout with GONE, so it takes no space.
 */
package com.normetro.free.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.res.StyleableIds
import app.ui.expand.ExpansionUpdateListener
import kotlin.math.roundToInt

/**
 * A FrameLayout that shows a share (0..1) of its content's height (or width when horizontal),
 * animating between collapsed and expanded. XML attributes come through
 * [StyleableIds.expandableLayoutAttrIds]: android:orientation, duration (ms), expanded, parallax (how far the
 * content slides with the edge, 0..1).
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val orientation: Int
    private val duration: Int
    private val parallax: Float
    private var expanded: Boolean
    /**
     * 0 is collapsed and 1 is expanded; expanded holds the target, expansion where the layout
     * currently is.
     */
    private var expansion: Float
    private var animator: ValueAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableIds.expandableLayoutAttrIds)
        orientation = a.getInt(0, LinearLayout.VERTICAL)
        duration = a.getInt(1, 300)
        expanded = a.getBoolean(2, false)
        parallax = a.getFloat(3, 1f).coerceIn(0f, 1f)
        a.recycle()
        expansion = if (expanded) 1f else 0f
        if (!expanded) visibility = GONE
    }

    fun isExpanded(): Boolean = expanded

    fun collapse() = setExpanded(false, true)

    fun setExpanded(expand: Boolean, animate: Boolean) {
        // Asking for the state already targeted does nothing, so a running animation toward it is
        // not restarted.
        if (expand == expanded) return
        expanded = expand
        val target = if (expand) 1f else 0f
        // Cancelling first keeps an old animation from writing its frames over the new one.
        animator?.cancel()
        if (!animate) {
            setExpansion(target)
            return
        }
        // Starting from the current expansion lets a reversal continue where it was, e.g. from 0.3
        // back to 0 rather than from 1.
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = this@ExpandableLayout.duration.toLong()
            addUpdateListener(ExpansionUpdateListener(this@ExpandableLayout))
            start()
        }
    }

    fun setExpansion(expansion: Float) {
        if (this.expansion == expansion) return
        this.expansion = expansion
        visibility = if (expansion == 0f) GONE else VISIBLE
        val horizontal = orientation == LinearLayout.HORIZONTAL
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // E.g. a 200 px tall child at expansion 0.25 with parallax 1 moves up 150 px; with
            // parallax 0 it does not move.
            val hidden = (if (horizontal) child.measuredWidth else child.measuredHeight) * (1 - expansion) * parallax
            if (horizontal) child.translationX = -hidden else child.translationY = -hidden
        }
        // Measuring again applies the new share in onMeasure.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension((measuredWidth * expansion).roundToInt(), measuredHeight)
        } else {
            // E.g. 200 px of content at expansion 0.25 measures 50 px tall.
            setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
        }
    }
}
