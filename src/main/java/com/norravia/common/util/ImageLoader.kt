package com.norravia.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads an image from its URL off the main thread and hands the bitmap to the view's thread; an
 * image that cannot be had leaves the view as it is.
 */
object ImageLoader {
    private val executor = Executors.newFixedThreadPool(2)

    @JvmStatic
    fun get(): ImageLoader = this

    @JvmStatic
    fun getInstance(): ImageLoader = this

    @JvmStatic
    fun with(): ImageLoader = this

    fun load(url: String?): Request = Request(url)

    fun from(url: String?): Request = Request(url)

    class Request(private val url: String?) {
        private var context: Context? = null

        fun setContext(context: Context) {
            this.context = context
        }

        fun withContext(context: Context) = setContext(context)

        fun into(view: ImageView) = into(view) { target, bitmap -> target.setImageBitmap(bitmap) }

        fun into(view: ImageView, onLoaded: (ImageView, Bitmap) -> Unit) {
            val source = url ?: return
            executor.execute {
                val bitmap = try {
                    URL(source).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
                if (bitmap != null) {
                    view.post { onLoaded(view, bitmap) }
                }
            }
        }
    }
}
