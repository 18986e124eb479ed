/*
 * Draws one line of text centered in its bounds, styled from a text appearance resource. All paint
 * setup and measuring happen once in the constructor, so the intrinsic size reflects only the text
 * and style given at construction. draw just places the text in whatever bounds it gets. Alpha and
 * color filter changes go straight to the same paint.
 */
package com.norravia.ui.common

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import com.garletor.torg.R
import kotlin.math.roundToInt

class TextBadgeDrawable(context: Context, private val text: CharSequence, @StyleRes textAppearance: Int) : Drawable() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val width: Int

    private val height: Int

    init {
        val ta: TypedArray = context.obtainStyledAttributes(textAppearance, R.styleable.TextAppearance)

        paint.color = ta.getColor(R.styleable.TextAppearance_android_textColor, Color.BLACK)
        paint.textAlign = Paint.Align.CENTER

        // A 14sp size converted to pixels, used only when the style sets no text size.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            14.0f,
            context.resources.displayMetrics)

        paint.textSize = ta.getDimension(R.styleable.TextAppearance_android_textSize, textSize)

        if (ta.hasValue(R.styleable.TextAppearance_android_fontFamily)) {
            paint.typeface = ResourcesCompat.getFont(context,
                ta.getResourceId(R.styleable.TextAppearance_android_fontFamily,
                    -1))
        }

        val textWidth: Int = paint.measureText(text, 0, text.length).roundToInt()

        // The 20dp is the total padding, shared by both sides because the text is drawn centered;
        // at density 2.0 a 100 px text gives a width of 140.
        val horizontalPadding: Int = (20 * context.resources.displayMetrics.density).toInt() // dp to px

        width = textWidth + horizontalPadding

        height = paint.getFontMetricsInt(null)

        ta.recycle()
    }

    override fun draw(canvas: Canvas) {
        val bounds: Rect = bounds
        // The baseline is half the bounds height minus the midpoint of ascent and descent, which
        // centers the glyphs vertically; for example height 40, ascent -30 and descent 8 give 20 +
        // 11 = 31.
        val textCenterVertical: Float = bounds.height() / 2 - (paint.descent() + paint.ascent()) / 2

        canvas.drawText(text, 0, text.length, bounds.centerX().toFloat(), textCenterVertical, paint)
    }

    override fun getIntrinsicHeight(): Int = height

    override fun getIntrinsicWidth(): Int = width

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    companion object
}
