/*
 * Posts the owner's actions on an ad to the server one at a time and reports each outcome to the
 * listener. run shows progress, sends the request on a single background thread and comes back to
 * the UI thread with a Done. An answer is delivered at once while the screen is started and queued
 * otherwise, and onStart hands on the queue. A 401 stores the action, opens the password sign-in,
 * and onActivityResult runs the action again after a successful sign-in.
 */
package pl.velvolin.logic.myad

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.garletor.torg.R
import pl.norravia.data.myads.model.ActionType
import pl.velvolin.data.openapi.Ad
import pl.velvolin.fragments.AdActions
import pl.velvolin.fragments.FragmentCallbacks
import pl.velvolin.fragments.LoaderManagerProvider
import pl.velvolin.logic.api.AdDetailsApi
import pl.velvolin.profile.login.steps.PasswordLoginActivity
import java.util.concurrent.Executors

/**
 * Runs the owner's actions on an own ad on the server (extend, promote, activate, deactivate,
 * remove) and tells the listener how they went. Answers that arrive while the screen is stopped
 * are handed on when it starts again; an action the server refuses for a signed-out user is run
 * again after signing in.
 */
class MyAdActionsController(
    private val activity: FragmentActivity,
    private val listener: AdActions.Listener,
    private val callbacks: FragmentCallbacks,
    private val progressView: View?,
    loaderManagerProvider: LoaderManagerProvider
) {
    /**
     * Status is 200 on success, 401 when the error message starts with "HTTP 401", and 0 for any
     * other failure.
     */
    private class Done(val type: ActionType, val error: Exception?, val status: Int)

    /**
     * One thread runs the actions strictly in the order they were started.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Without details, showExtendOptions does nothing and a success reports a null list type.
     */
    private var details: AdControllerDetails? = null
    private var started = false
    /**
     * Answers that arrive while stopped, kept in arrival order.
     */
    private val undelivered = ArrayList<Done>()
    /**
     * Only the last action refused with 401 is kept; a later 401 replaces it.
     */
    private var waitingForLogin: Pair<String, ActionType>? = null

    fun setAdDetails(details: AdControllerDetails) {
        this.details = details
    }

    /**
     * The numeric id becomes the path segment, e.g. 42 gives "ads/42/actions/" plus the type's
     * key.
     */
    fun extendAd(adId: Int) = run(adId.toString(), ActionType.EXTEND)

    fun promoteAd(adId: Int) = run(adId.toString(), ActionType.PROMOTE)

    fun activateAd(ad: Ad) = run(ad.id, ActionType.ACTIVATE)

    /** Asks whether to extend the ad of the details set last. */
    fun showExtendOptions() {
        val ad = details?.ad ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.my_ad_extend_question)
            .setPositiveButton(R.string.my_ad_extend) { _, _ -> run(ad.id, ActionType.EXTEND) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onActionCancelled() }
            .show()
    }

    /** Runs an action a button of the ad chose; removing asks first. */
    fun perform(ad: Ad, type: ActionType) {
        if (type == ActionType.REMOVE) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.my_ad_remove_question)
                .setPositiveButton(R.string.my_ad_remove) { _, _ -> run(ad.id, type) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onActionCancelled() }
                .show()
        } else {
            run(ad.id, type)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pending = waitingForLogin
        // Other request codes, and a result with no action waiting, are ignored.
        if (requestCode == LOGIN_REQUEST && pending != null) {
            // Cleared before the rerun so that another 401 can store the action again.
            waitingForLogin = null
            if (resultCode == Activity.RESULT_OK) run(pending.first, pending.second) else listener.onActionCancelled()
        }
    }

    fun onStart() {
        started = true
        // The queue is emptied before any listener call runs.
        val ready = ArrayList(undelivered)
        undelivered.clear()
        ready.forEach(::deliver)
    }

    fun onStop() {
        started = false
    }

    private fun run(adId: String, type: ActionType) {
        listener.onActionStarted()
        progressView?.visibility = View.VISIBLE
        executor.execute {
            val done = try {
                // The body is read as a map and discarded; only whether the call throws matters.
                AdDetailsApi.post("ads/$adId/actions/${type.key}", Map::class.java)
                Done(type, null, 200)
            } catch (e: Exception) {
                // A null message counts as 0, so that failure shows the default error.
                Done(type, e, if (e.message?.startsWith("HTTP 401") == true) 401 else 0)
            }
            activity.runOnUiThread {
                // Stored even when the answer is queued, so the sign-in started later can still
                // rerun it.
                if (done.status == 401) waitingForLogin = adId to type
                if (started) deliver(done) else undelivered.add(done)
            }
        }
    }

    private fun deliver(done: Done) {
        // Progress hides on each answer, even while other actions wait on the thread.
        progressView?.visibility = View.GONE
        when {
            done.error == null -> {
                listener.onActionPerformed(done.type, details?.listType)
                listener.onListChanged()
                callbacks.onRefreshRequested()
            }
            // The host must forward its activity results to onActivityResult for the rerun to
            // happen.
            done.status == 401 -> PasswordLoginActivity.startForResult(activity, LOGIN_REQUEST)
            else -> {
                Toast.makeText(activity, R.string.error_default, Toast.LENGTH_SHORT).show()
                listener.onActionCancelled()
            }
        }
        // Called for every outcome, sign-in included.
        listener.onRefreshFinished()
    }

    companion object {
        private const val LOGIN_REQUEST = 4857
    }
}
