package pl.velvolin.config

import android.content.Context
import com.garletor.torg.R

/**
 * Values of the remote settings that the app holds itself: the photo sizes by their key (1 is the
 * smallest).
 */
class LocalRemoteConfig(context: Context) {
    private val photoSizes: Array<String> = context.resources.getStringArray(R.array.photo_sizes)

    fun getPhotoSize(key: Int): String? = photoSizes.getOrNull(key - 1)
}
