package core.android.base.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/** A loader that loads once in the background when first started, and hands the result on; a restart keeps it. */
abstract class BaseLoader<T>(context: Context) : AsyncTaskLoader<T>(context) {
    private var loaded = false

    override fun onStartLoading() {
        if (!loaded) forceLoad()
    }

    override fun deliverResult(data: T?) {
        loaded = true
        super.deliverResult(data)
    }
}
