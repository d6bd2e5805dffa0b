/*
 * Builds a horizontal row of ImageView stars from styled attributes and keeps the number of filled
 * stars in rating. The constructor reads the attributes, adds one star per count, then calls
 * setRating(0) so every star starts with the empty drawable. Taps and outside calls both go
 * through setRating, which repaints every child.
 */
package com.normetro.free.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.res.StyleableIds;

/**
 * A row of stars. Tapping star n (1-based) fills stars 1..n and reports n to the listener.
 * XML attributes come through {@link StyleableIds#ratingBarViewAttrIds}: clickable, star count, empty and
 * filled star drawables, padding around each star, star size.
 */
public class RatingBarView extends LinearLayout {

    /** Its two callers name the callback differently; the bar calls both. */
    public interface OnRatingChangeListener {
        /**
         * Both callbacks default to doing nothing, so a listener overrides only the one it uses; a
         * tap calls onRatingChange first, then onRatingChanged.
         */
        default void onRatingChange(int rating) {
        }

        default void onRatingChanged(int rating) {
        }
    }

    private OnRatingChangeListener ratingChangeListener;
    private final boolean starClickable;
    private final Drawable starEmpty;
    private final Drawable starFill;
    private int rating;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Indices 0 to 5 below are positions in StyleableIds.ratingBarViewAttrIds, so reordering
        // that array changes what each read returns.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ratingBarViewAttrIds);
        starClickable = a.getBoolean(0, true);
        int count = a.getInt(1, 5);
        starEmpty = a.getDrawable(2);
        starFill = a.getDrawable(3);
        int padding = a.getDimensionPixelSize(4, 0);
        int size = a.getDimensionPixelSize(5, LayoutParams.WRAP_CONTENT);
        a.recycle();
        for (int i = 0; i < count; i++) {
            final int value = i + 1;
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            star.setOnClickListener(v -> {
                // starClickable is checked at tap time; when false a tap neither changes the
                // rating nor reaches the listener.
                if (starClickable) {
                    setRating(value);
                    if (ratingChangeListener != null) {
                        ratingChangeListener.onRatingChange(value);
                        ratingChangeListener.onRatingChanged(value);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        setRating(0);
    }

    public OnRatingChangeListener getRatingChangeListener() {
        return ratingChangeListener;
    }

    public void setRatingChangeListener(OnRatingChangeListener listener) {
        ratingChangeListener = listener;
    }

    public int getRating() {
        return rating;
    }

    /** Shows the first {@code rating} stars filled (and selected), the rest empty. */
    public void setRating(int rating) {
        // The value is stored unclamped: with 5 stars, setRating(3) fills stars 0 to 2 and empties
        // 3 and 4, while 7 fills all five and 0 or less fills none.
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            star.setSelected(i < rating);
            Drawable d = i < rating ? starFill : starEmpty;
            // Each star gets its own mutable copy from the constant state rather than sharing one
            // Drawable; a drawable without constant state is set as is, and null clears the image.
            star.setImageDrawable(d == null || d.getConstantState() == null ? d : d.getConstantState().newDrawable().mutate());
        }
    }
}
