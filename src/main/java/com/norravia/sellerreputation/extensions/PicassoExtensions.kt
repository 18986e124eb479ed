package com.norravia.sellerreputation.extensions

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator

/** Loads into the view and runs onLoaded on it once the image is there. */
fun RequestCreator.loadInto(target: ImageView, onLoaded: (ImageView) -> Unit) = into(target, object : Callback {
    override fun onSuccess() = onLoaded(target)
    override fun onError(e: Exception) = Unit
})
