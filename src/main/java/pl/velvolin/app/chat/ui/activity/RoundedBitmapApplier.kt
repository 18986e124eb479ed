/*
 * Shows a bitmap in an image view, clipped to a circle. The drawable is built with the resources
 * of the view's own context, so it uses that context's display density.
 */
package pl.velvolin.app.chat.ui.activity

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Applier for rounded bitmap.
 */
object RoundedBitmapApplier {
    
    /**
     * Apply rounded bitmap to image view.
     */
    fun applyRoundedBitmap(imageView: ImageView, bitmap: Bitmap) {
        val resources = imageView.context.resources
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            isCircular = true
        }
        imageView.setImageDrawable(roundedBitmapDrawable)
    }
}
