package com.norravia.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads images from the network off the main thread and hands the decoded bitmap to a callback.
 */
class ImageLoader private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun load(url: String): Request = Request(url)

    inner class Request(private val url: String) {
        fun into(view: ImageView, onLoaded: (ImageView, Bitmap) -> Unit) {
            executor.execute {
                val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
                if (bitmap != null) {
                    main.post { onLoaded(view, bitmap) }
                }
            }
        }
    }

    companion object {
        private val shared by lazy { ImageLoader() }

        @JvmStatic
        fun getInstance(): ImageLoader = shared
    }
}
