/*
 * Loads the parameter definitions and the API parameter definitions in the background when either
 * is missing from the application's providers. The result is reported through an in-process
 * LocalBroadcastManager broadcast on ACTION. The incoming intent's extras are never read, and each
 * run repeats the same check-and-load sequence. Parameters are handled first and the API ones only
 * if that succeeded, so a run ends with exactly one READY or one ERROR broadcast.
 */
package pl.velvolin.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import injection.android.service.Injector
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garletor.torg.R
import pl.velvolin.application.TablicaApplication
import pl.velvolin.helpers.cache.CacheHelper
import pl.velvolin.logic.ParametersLoader
import pl.velvolin.logic.ApiParametersLoader
import pl.velvolin.logic.ParametersVersions.ApiVersions

class ParametersService : IntentService(TAG) {
    override fun onCreate() {
        super.onCreate()
        Injector.inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        Injector.inject(this)
        // The && short-circuits: if handleParameters fails, it has already sent ERROR, and the API
        // definitions are not attempted in that run.
        if (handleParameters() && handleApiParameters()) {
            val broadcastIntent = Intent(ACTION).apply {
                putExtra(PARAM_STATUS, STATUS_READY)
            }

            LocalBroadcastManager.getInstance(baseContext).sendBroadcast(broadcastIntent)
        }
    }

    private fun handleParameters(): Boolean {
        // Names the cached definitions file for the current language and definitions version. The
        // name is used only to delete that file when loading fails.
        val fileName = CACHE_FILE_NAME + getString(R.string.cmt_language) + ApiVersions.currentDefinitions()
        return try {
            // Parameters that are already loaded count as success, without calling the loader or
            // touching the cache.
            if (TablicaApplication.getApplicationProvider().parameters == null) {
                ParametersLoader.loadParameters(baseContext)
            }
            true
        } catch (e: Exception) {
            removeFileAndSendBroadcast(fileName, e.message)
            false
        }
    }

    private fun handleApiParameters(): Boolean {
        // Built the same way as in handleParameters, but from API_CACHE_FILE_NAME and
        // currentVersion() instead of currentDefinitions().
        val fileName = API_CACHE_FILE_NAME + getString(R.string.cmt_language) + ApiVersions.currentVersion()
        return try {
            if (!TablicaApplication.getProvider().hasParameters()) {
                ApiParametersLoader.loadApiParameters(baseContext)
            }
            true
        } catch (e: Exception) {
            removeFileAndSendBroadcast(fileName, e.message)
            false
        }
    }

    /**
     * Deletes the named cache file before reporting ERROR. message is the caught exception's
     * message and may be null, in which case the error extra is null.
     */
    private fun removeFileAndSendBroadcast(cacheFileName: String, message: String?) {
        CacheHelper.removeFile(baseContext, cacheFileName)
        val broadcastIntent = Intent(ACTION).apply {
            putExtra(PARAM_STATUS, STATUS_ERROR)
            putExtra(PARAM_ERROR, message)
        }
        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(broadcastIntent)
    }

    companion object {
        private val TAG = ParametersService::class.java.simpleName
        const val ACTION = "pl.tablica.ParametersService"
        const val PARAM_STATUS = "status"
        const val PARAM_ERROR = "error"
        const val STATUS_READY = "pl.tablica.ParametersService.READY"
        const val STATUS_ERROR = "pl.tablica.ParametersService.ERROR"
        private const val CACHE_FILE_NAME = "parametersDefinitions"
        private const val API_CACHE_FILE_NAME = "apiParametersDefinitionsV2"

        fun start(context: Context) {
            context.startService(Intent(context, ParametersService::class.java))
        }
    }
}
