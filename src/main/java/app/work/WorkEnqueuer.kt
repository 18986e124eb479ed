/*
 * Schedules one-time WorkManager jobs for a worker class, optionally with input data and, by
 * default, a connected-network constraint. The context-free variant passes null, which makes the
 * enqueue step fall back to the no-argument WorkManager instance.
 */
package app.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

object WorkEnqueuer {
    @JvmStatic
    fun enqueueOneTimeWithContext(
        context: Context?,
        clazz: Class<out ListenableWorker>,
        inputData: Data? = null,
        requireNetwork: Boolean = true
    ) {
        val builder = OneTimeWorkRequest.Builder(clazz)
            .apply {
                // Tagging with the class's simple name lets all requests for one worker class be
                // queried or cancelled together by that tag.
                addTag(clazz.simpleName)
                inputData?.let { setInputData(it) }
                if (requireNetwork) {
                    setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                }
            }
        (context?.let { WorkManager.getInstance(it) } ?: WorkManager.getInstance()).enqueue(builder.build())
    }

    @JvmStatic
    fun enqueueOneTime(
        clazz: Class<out ListenableWorker>,
        inputData: Data? = null,
        requireNetwork: Boolean = true
    ) = enqueueOneTimeWithContext(null, clazz, inputData, requireNetwork)
}
