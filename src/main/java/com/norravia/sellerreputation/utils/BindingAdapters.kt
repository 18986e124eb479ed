/*
 * Extension functions for binding view state: one toggles a TextView between italic and normal
 * style on its current typeface, and the other shows a photo from a URL as a circle or else a
 * fallback drawable.
 */
package com.norravia.sellerreputation.utils

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.norravia.common.util.ImageLoader

fun TextView.bindItalicize(isItalic: Boolean): Unit = setTypeface(Typeface.create(typeface,
 if (isItalic) {
  Typeface.ITALIC
 } else {
  Typeface.NORMAL
 }))

fun ImageView.bindUserPhoto(userPhotoUrl: String?, fallbackImageDrawable: Drawable?, padding: Float?) {
 if (userPhotoUrl.isNullOrEmpty()) {
  // A null or empty URL with a null fallback leaves the current image unchanged.
  fallbackImageDrawable?.let { setImageDrawable(fallbackImageDrawable) }
 } else {
  ImageLoader.with().from(userPhotoUrl)
   .into(this) { view, bitmap ->
    val drawable = RoundedBitmapDrawableFactory.create(view.context.resources, bitmap).apply {
     isCircular = true
    }
    padding?.let {
     val paddingPx = it.toInt()
     view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
    }
    view.setImageDrawable(drawable)
   }
 }
}
