/*
 * Fetches the ad's actions on a background thread through an AsyncTaskLoader run by the screen's
 * loader manager, then hands the model or the error to the Callback. Each load restarts the loader
 * under one fixed id, which drops any earlier result. The loader keeps its last answer, so
 * starting it again redelivers that answer without a new fetch.
 */
package pl.velvolin.fragments.advert

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import pl.norravia.data.myads.model.MyAdModel
import pl.velvolin.fragments.LoaderManagerProvider
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Loads the owner's view of an ad (its actions) from the server in the screen's loader manager.
 */
class MyAdLoader(
    private val context: Context,
    private val loaderManagerProvider: LoaderManagerProvider,
    private val callback: Callback
) {
    interface Callback {
        fun onLoaded(response: MyAdModel)
        fun onError(e: Exception)
    }

    /**
     * Carries either the model or the exception, because a loader delivers a single value.
     */
    private class Answer(val model: MyAdModel?, val error: Exception?)

    private class ActionsLoader(context: Context, private val adId: Int) : AsyncTaskLoader<Answer>(context) {
        private var answer: Answer? = null

        override fun onStartLoading() {
            // A cached answer is delivered straight away, and a fetch starts only when there is
            // none.
            answer?.let { deliverResult(it) } ?: forceLoad()
        }

        override fun loadInBackground(): Answer = try {
            Answer(AdDetailsApi.get("ads/$adId/actions", MyAdModel::class.java), null)
        } catch (e: Exception) {
            Answer(null, e)
        }

        override fun deliverResult(data: Answer?) {
            answer = data
            super.deliverResult(data)
        }
    }

    fun load(adId: Int) {
        loaderManagerProvider.provideLoaderManager().restartLoader(LOADER_ID, null, object : LoaderManager.LoaderCallbacks<Answer> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Answer> = ActionsLoader(context, adId)

            override fun onLoadFinished(loader: Loader<Answer>, data: Answer) {
                // With neither a model nor an error, onError still gets called, with an
                // IllegalStateException.
                data.model?.let(callback::onLoaded) ?: callback.onError(data.error ?: IllegalStateException("No answer"))
            }

            override fun onLoaderReset(loader: Loader<Answer>) {
            }
        })
    }

    companion object {
        private const val LOADER_ID = 4201
    }
}
