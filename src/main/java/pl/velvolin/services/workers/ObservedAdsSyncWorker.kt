/*
 * A WorkManager job that fetches the observed ad ids and hands a valid response to
 * ObservedAdsCache; scheduleSync queues it once through WorkEnqueuer.
 */
package pl.velvolin.services.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.work.WorkEnqueuer
import pl.velvolin.helpers.observed.ObservedAdsCache
import pl.velvolin.logic.api.ApiConnections

/**
 * Reloads the observed ad ids from the server into ObservedAdsCache.
 */
class ObservedAdsSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = try {
        val response = ApiConnections.observedAdsService().getObservedAdsIds()
        // An invalid response leaves the cache unchanged and still ends in success, so no retry
        // follows; only a thrown error leads to retry.
        if (response.isDataValid) {
            ObservedAdsCache.updateObservedAds(response)
        }
        Result.success()
    } catch (e: Exception) {
        Result.retry()
    }

    companion object {
        @JvmStatic
        fun scheduleSync() {
            WorkEnqueuer.enqueueOneTime(ObservedAdsSyncWorker::class.java)
        }
    }
}
