/*
 * Runs observed-search requests on the IntentService worker thread. Callers start it through start
 * or startWithParams with a mode extra, and onHandleIntent picks the matching REST call for that
 * mode. Each outcome is reported as a broadcast with action ACTION, carrying status, id, mode or
 * error extras. Add, remove and notify modes broadcast their result, while a counter reset
 * broadcasts only when it throws. Exceptions that escape a mode handler become one ERROR broadcast
 * with a generic message.
 */
package pl.velvolin.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import injection.android.service.Injector
import com.garletor.torg.R
import pl.velvolin.data.ObservedSearchModel
import pl.velvolin.extensions.putParam
import pl.velvolin.logic.connection.adapter.AdapterError
import pl.velvolin.logic.connection.services.restapi.RestApiDataProvider
import pl.velvolin.logic.api.ApiConnections
import java.util.HashMap
import java.util.LinkedHashMap

class ObserveSearchService : IntentService(ObserveSearchService::class.java.simpleName) {
    override fun onCreate() {
        super.onCreate()
        Injector.inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        Injector.inject(this)

        intent?.let {
            // A missing mode reads as DEFAULT_MODE (0), which matches no branch of the when below,
            // so such an intent ends without any broadcast, just like a null intent.
            val mode = it.getIntExtra(PARAM_MODE, DEFAULT_MODE)

            try {
                val api = ApiConnections.getRestApiDataProvider()

                when (mode) {
                    // The params extra comes from startWithParams as a HashMap. When it is absent,
                    // the cast yields null and null is passed on to addObservedSearch.
                    MODE_ADD_OBSERVED_SEARCH -> addToObservedAndBroadcast(api, it.getSerializableExtra(PARAM_PARAMS) as Map<String, String>?)
                    // getStringExtra gives null when start was called with a null id, and orEmpty
                    // turns that into "", so every handler receives a non-null id.
                    MODE_REMOVE_OBSERVED_SEARCH -> removeFromObservedAndBroadcast(api, it.getStringExtra(PARAM_ID).orEmpty())
                    MODE_RESET_OBSERVED_SEARCH_COUNTER -> resetSearchCounter(api, it.getStringExtra(PARAM_ID).orEmpty())
                    MODE_SET_SEARCH_NOTIFY -> setSearchNotifyAndBroadcast(api, it.getStringExtra(PARAM_ID).orEmpty(), true)
                    MODE_SET_SEARCH_DONT_NOTIFY -> setSearchNotifyAndBroadcast(api, it.getStringExtra(PARAM_ID).orEmpty(), false)
                }
            } catch (e: Exception) {

                // Reached by exceptions from any mode except an AdapterError in the add mode,
                // which addToObservedAndBroadcast catches itself. An AdapterError arriving here
                // reports connection_error, and any other exception reports error_default.
                broadcastWithParams(prepareBroadcastIntent(), mapOf<String, Any>(
                        Pair(PARAM_STATUS, STATUS_ERROR),
                        Pair(PARAM_ERROR, createMessageForError(e))
                ))
            }
        }

    }

    private fun addToObservedAndBroadcast(api: RestApiDataProvider, map: Map<String, String>?) {
        // LinkedHashMap keeps insertion order, so the extras are written with status first, then
        // id or error.
        val params = LinkedHashMap<String, Any>()

        try {
            val addResult = api.addObservedSearch(map)

            if (addResult.isValid()) {
                params.put(PARAM_STATUS, STATUS_READY)
                // A valid result with null data, or with data that has no search id, still
                // broadcasts READY, only without PARAM_ID.
                val addedSearch = addResult.getData() as ObservedSearchModel?

                if (addedSearch != null) {
                    addedSearch.getSearchId()?.let {
                        params.put(PARAM_ID, it);
                    }
                }
            } else {
                params.put(PARAM_STATUS, STATUS_ERROR);
                addResult.getError()?.getErrorMessage()?.let {
                    params.put(PARAM_ERROR, it)
                }
            }
        } catch (e: AdapterError) {
            // If the AdapterError has no details, the broadcast carries ERROR with the connection
            // message.
            params.put(PARAM_STATUS, STATUS_ERROR)
            params.put(PARAM_ERROR, createMessageForError(e))
            // When the error carries details with a "detail" entry, that text replaces the
            // connection message put just above, and the status stays ERROR.
            e.getErrorDetails(ErrorDetails::class.java)?.let {
                it.getDetails()?.let {
                    params.put(PARAM_STATUS, STATUS_ERROR)
                    it.get("detail")?.let {
                        params.put(PARAM_ERROR, it)
                    }
                }
            }
        }

        // This broadcast is sent on every path.
        broadcastWithParams(prepareBroadcastIntent(), params)
    }

    /**
     * Picks a user-facing string by exception type alone: AdapterError maps to connection_error
     * and every other exception to error_default. The exception's own message is never shown.
     */
    private fun createMessageForError(e: Exception): String {
        return if (e is AdapterError) {
            getString(R.string.connection_error)
        } else {
            getString(R.string.error_default)
        }
    }

    /**
     * Copies each entry onto the intent through putParam, then sends it with
     * Context.sendBroadcast. The intent names no component or package, so it reaches receivers
     * registered for ACTION.
     */
    private fun broadcastWithParams(broadcastIntent: Intent, params: Map<String, Any>) {
        params.forEach {
            broadcastIntent.putParam(it.key, it.value)
        }

        sendBroadcast(broadcastIntent)
    }


    private fun prepareBroadcastIntentWithOkStatus(): Intent {
        return prepareBroadcastIntent().apply { putExtra(PARAM_STATUS, STATUS_READY) }
    }

    private fun prepareBroadcastIntent(): Intent {
        return Intent().apply { action = ACTION }
    }

    private fun removeFromObservedAndBroadcast(api: RestApiDataProvider, observedSearchId: String) {
        // An empty id skips the API call but still broadcasts READY, with the empty id and
        // MODE_OBSERVED_SEARCH_REMOVED.
        if (observedSearchId.length > 0) {
            api.removeObservedSearch(observedSearchId)
        }

        broadcastWithParams(prepareBroadcastIntentWithOkStatus(), mapOf<String, Any>(
                Pair(PARAM_ID, observedSearchId),
                Pair(PARAM_MODE, MODE_OBSERVED_SEARCH_REMOVED)
        ))
    }

    private fun resetSearchCounter(api: RestApiDataProvider, observedSearchId: String) {
        // Nothing is broadcast after a successful reset; only an exception thrown here produces a
        // broadcast, from the catch in onHandleIntent. An empty id is passed to the API unchecked.
        api.resetObservedSearchCounter(observedSearchId)
    }

    private fun setSearchNotifyAndBroadcast(api: RestApiDataProvider, observedSearchId: String, enable: Boolean) {
        api.setSearchNotify(observedSearchId, enable)

        // The reply reuses the request's mode value (1003 or 1004) as its mode extra, so receivers
        // can tell which setting was applied.
        broadcastWithParams(prepareBroadcastIntentWithOkStatus(), mapOf<String, Any>(
                Pair(PARAM_ID, observedSearchId),
                Pair(PARAM_MODE, if (enable) {
                    MODE_SET_SEARCH_NOTIFY
                } else {
                    MODE_SET_SEARCH_DONT_NOTIFY
                })
        ))
    }

    companion object {
        const val ACTION = "pl.tablica.ObserveSearchService"
        const val PARAM_STATUS = "status"
        const val PARAM_ERROR = "error"
        const val PARAM_MODE = "mode"
        const val PARAM_PARAMS = "params"
        const val PARAM_ID = "id"

        const val MODE_ADD_OBSERVED_SEARCH = 1001
        const val MODE_REMOVE_OBSERVED_SEARCH = 1002
        const val MODE_SET_SEARCH_NOTIFY = 1003
        const val MODE_SET_SEARCH_DONT_NOTIFY = 1004
        // Mode reported in the broadcast sent after a search was removed
        const val MODE_OBSERVED_SEARCH_REMOVED = 1005
        const val MODE_RESET_OBSERVED_SEARCH_COUNTER = 1006

        private const val DEFAULT_MODE = 0
        const val STATUS_READY = "pl.tablica.ObserveSearchService.READY"
        const val STATUS_ERROR = "pl.tablica.ObserveSearchService.ERROR"

        /**
         * Stores mode and id as extras. A null id later reaches the handlers as an empty string.
         */
        @JvmStatic
        fun start(context: Context, mode: Int, id: String?) {
            val intent = Intent(context, ObserveSearchService::class.java)
            intent.putExtra(PARAM_MODE, mode)
            intent.putExtra(PARAM_ID, id)
            context.startService(intent)
        }

        @JvmStatic
        fun startWithParams(context: Context, mode: Int, params: HashMap<String, String>, id: String?) {
            val intent = Intent(context, ObserveSearchService::class.java)
            intent.putExtra(PARAM_MODE, mode)
            intent.putExtra(PARAM_PARAMS, params)
            intent.putExtra(PARAM_ID, id)
            context.startService(intent)
        }
    }
}
