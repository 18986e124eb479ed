/*
 * Toggles whether an ad is observed on the server and keeps the local observed-ads cache and any
 * listeners in step. start sends the Ad as a parcelable extra. onHandleIntent then runs on the
 * IntentService worker thread and asks for the opposite of the ad's current flag. On success it
 * updates ObservedAdsCache and broadcasts AD_OBSERVED_CHANGED_ACTION. On a rejected request that
 * carries an error, or on an AdapterError, it schedules ObservedAdsSyncWorker and broadcasts
 * AD_OBSERVED_CHANGED_ERROR_ACTION with either a message or an exception.
 */
package pl.velvolin.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import injection.android.service.Injector
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.observed.ObservedAdsCache
import pl.velvolin.logic.api.ApiConnections
import pl.velvolin.logic.connection.adapter.AdapterError
import pl.velvolin.services.workers.ObservedAdsSyncWorker

class ObserveAdIntentService : IntentService("ObserveAdIntentService") {

    override fun onCreate() {
        super.onCreate()
        Injector.inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        Injector.inject(this)
        intent?.run {
            val advert = getParcelableExtra<Ad>(ADVERT_PARAM)!!
            // The request inverts the current state: an ad whose isObserved is true yields
            // observedChange false, asking the server to stop observing it.
            val observedChange = !advert.isObserved
            val adId = advert.id
            try {
                val adObservedResult = ApiConnections.observedAdsService().changeObserved(observedChange, adId)
                if (adObservedResult.isValid) {
                    // The full id list is fetched again to replace the cache, but the replacement
                    // happens only when its data is valid.
                    val obserwedAdsResponse = ApiConnections.observedAdsService().getObservedAdsIds()
                    if (obserwedAdsResponse.isDataValid) {
                        ObservedAdsCache.updateObservedAds(obserwedAdsResponse)
                    }
                    // The single-id update runs even when the refetch was invalid, so the cache
                    // reflects this change either way.
                    if (observedChange) {
                        ObservedAdsCache.addObservedAd(adId)
                    } else {
                        ObservedAdsCache.removeObservedAd(adId)
                    }
                    sendObservedBroadcast(observedChange, adId)
                } else {
                    // If the result is invalid but carries no error, no sync is scheduled and no
                    // broadcast is sent, so listeners get no reply.
                    adObservedResult.error?.run {
                        ObservedAdsSyncWorker.scheduleSync()
                        sendObservedBroadcastError(errorMessage(), observedChange, adId)
                    }
                }
            } catch (adapterError: AdapterError) {
                ObservedAdsSyncWorker.scheduleSync()
                // Only AdapterError is caught here, and it is rewrapped in a plain Exception with
                // the same message and cause before going into the broadcast.
                sendObservedBroadcastException(Exception(adapterError.message, adapterError.cause), observedChange, adId)
            }
        }
    }

    private fun sendObservedBroadcastError(message: String?, observedChange: Boolean, adId: String) {
        Intent().run {
            action = AD_OBSERVED_CHANGED_ERROR_ACTION
            putExtra(OBSERVED_CHANGE, observedChange)
            putExtra(CHANGED_AD_ID, adId)
            putExtra(ERROR_EXTRA, message)
            sendBroadcast(this)
        }
    }

    /**
     * Both error broadcasts share one action, and receivers tell them apart by whether ERROR_EXTRA
     * or EXCEPTION is present.
     */
    private fun sendObservedBroadcastException(exception: Exception, observedChange: Boolean, adId: String) {
        Intent().run {
            action = AD_OBSERVED_CHANGED_ERROR_ACTION
            putExtra(OBSERVED_CHANGE, observedChange)
            putExtra(CHANGED_AD_ID, adId)
            putExtra(EXCEPTION, exception)
            sendBroadcast(this)
        }
    }

    private fun sendObservedBroadcast(observedChange: Boolean, adId: String) {
        Intent().run {
            action = AD_OBSERVED_CHANGED_ACTION
            putExtra(OBSERVED_CHANGE, observedChange)
            putExtra(CHANGED_AD_ID, adId)
            sendBroadcast(this)
        }
    }

    companion object {
        private const val ADVERT_PARAM = "advert_param"
        private const val AD_OBSERVED_CHANGED_ACTION = "pl.velvolin.ad_observed_changed"
        private const val AD_OBSERVED_CHANGED_ERROR_ACTION = "pl.velvolin.ad_observed_changed_error"
        /**
         * Every broadcast carries OBSERVED_CHANGE and CHANGED_AD_ID so receivers can match a reply
         * to the ad and the direction requested.
         */
        private const val OBSERVED_CHANGE = "isAddedToObserved"
        private const val CHANGED_AD_ID = "changed_ad_id"
        private const val ERROR_EXTRA = "error_message"
        private const val EXCEPTION = "exception"

        /**
         * Using this method we are starting intent service
         * To obtain result of this action the broadcasts has to be subscribed
         * on [AD_OBSERVED_CHANGED_ERROR_ACTION] and [AD_OBSERVED_CHANGED_ACTION]
         * when action is performed we obtain [CHANGED_AD_ID] and [OBSERVED_CHANGE] field
         * to identify action and ad
         * @param context component
         * @param advert [Ad] object obtain from ad details view
         */
        @JvmStatic
        fun start(context: Context, advert: Ad) {
            val intent = Intent(context, ObserveAdIntentService::class.java)
            intent.run {
                // The Ad is sent as a parcelable under ADVERT_PARAM, which onHandleIntent
                // requires, and its absence makes the double-bang there throw.
                putExtra(ADVERT_PARAM, advert)
                context.startService(this)
            }
        }
    }
}
