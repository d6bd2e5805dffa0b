/*
 * Each draw builds a path in a rectangle inset by half the border width and clips the image and
 * the mask to it. It then strokes the same path, unclipped, as the border. A circle takes the
 * smaller side of that rectangle as its diameter; otherwise the four corner radii round the
 * rectangle.
 */
package com.normetro.free.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.res.StyleableIds

/**
 * ImageView clipped to rounded corners (or a circle), with an optional border and colour mask.
 * XML attributes come through [StyleableIds.radiusImageViewAttrIds]: border colour, border width, circle,
 * corner radius, then left-top, left-bottom, right-top, right-bottom radius (each defaults to
 * the corner radius), mask colour.
 */
class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val radii: FloatArray
    private val circle: Boolean
    private val maskColor: Int
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableIds.radiusImageViewAttrIds)
        borderPaint.color = a.getColor(0, Color.TRANSPARENT)
        borderPaint.strokeWidth = a.getDimension(1, 0f)
        circle = a.getBoolean(2, false)
        val corner = a.getDimension(3, 0f)
        val leftTop = a.getDimension(4, corner)
        val leftBottom = a.getDimension(5, corner)
        val rightTop = a.getDimension(6, corner)
        val rightBottom = a.getDimension(7, corner)
        maskColor = a.getColor(8, Color.TRANSPARENT)
        a.recycle()
        // Path order: top-left, top-right, bottom-right, bottom-left (x and y radius each)
        radii = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
    }

    override fun onDraw(canvas: Canvas) {
        // Half the stroke, so a stroke centred on the path stays inside the view: a 4 px border is
        // inset 2 px.
        val inset = borderPaint.strokeWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        path.reset()
        if (circle) {
            // E.g. a 100 by 60 view with no border gets a circle of radius 30 centred at 50, 30.
            path.addCircle(rect.centerX(), rect.centerY(), minOf(rect.width(), rect.height()) / 2, Path.Direction.CW)
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW)
        }
        // save and restore bracket the clip, so the border drawn afterwards is not cut at the
        // path.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        // The default transparent mask draws nothing.
        if (maskColor != Color.TRANSPARENT) canvas.drawColor(maskColor)
        canvas.restore()
        // The default width of 0 draws no border.
        if (borderPaint.strokeWidth > 0f) canvas.drawPath(path, borderPaint)
    }
}
