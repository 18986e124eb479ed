package core.android.base.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/** A loader that loads once in the background when started, and hands the result on. */
abstract class BaseLoader<T>(context: Context) : AsyncTaskLoader<T>(context) {

    override fun onStartLoading() {
        forceLoad()
    }
}
