/*
 * Drives the deactivation dialog through its screen states: a loading spinner, a loading error
 * with a retry button, an ad error message, or the list of termination reasons. The caller calls
 * showLoading, and then either showResponse or showLoadingError. showResponse chooses between a
 * two-answer question view and a radio list, builds the matching OptionsView and binds the
 * response to it. That OptionsView is kept so saveState can delegate to it. The option callback
 * goes to the OptionsView and the retry callback goes to the retry button.
 */
package pl.velvolin.fragments.dialogs.deactivatead

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.ui.listeners.retry.RetryListener
import com.garletor.torg.R
import pl.norravia.android.util.ViewUtils
import pl.velvolin.data.net.responses.TerminationReasonsResponse
import pl.velvolin.fragments.dialogs.deactivatead.options.OptionsView
import pl.velvolin.fragments.dialogs.deactivatead.options.QuestionOptionsView
import pl.velvolin.fragments.dialogs.deactivatead.options.RadioOptionsView

/**
 * contentView may be null; it is shown only with the radio list, where RadioOptionsView makes a
 * click on it confirm the selection.
 */
class DeactivateAdController(
    context: Context,
    layout: View,
    private val contentView: View?,
    private val optionListener: (Int, Boolean) -> Unit,
    retryListener: RetryListener
) : DeactivateAdView {
    private val context = context
    /**
     * Null until the first response with reasons arrives, so saveState stores nothing before then;
     * each such response replaces it with a new instance.
     */
    private var optionsView: OptionsView? = null
    /**
     * Every lookup uses !!, so the layout must contain each of these ids or construction throws a
     * NullPointerException.
     */
    private val multipleOptionLayout: View = layout.findViewById<View>(R.id.multipleOptionLayout)!!
    private val twoOptionLayout: View = layout.findViewById<View>(R.id.twoOptionLayout)!!
    private val loadingProgress: View = layout.findViewById<View>(R.id.loadingProgress)!!
    private val loadingError: View = layout.findViewById<View>(R.id.loadingError)!!
    private val adError: View = layout.findViewById<View>(R.id.adError)!!
    private val adErrorMessage: TextView = layout.findViewById<TextView>(R.id.adErrorMessage)!!

    init {
        val loadingRetry = layout.findViewById<View>(R.id.loadingRetry)
        // A retry click only forwards to retryListener; this class does not switch back to
        // showLoading by itself.
        loadingRetry!!.setOnClickListener(RetryClickListener(retryListener))
    }

    override fun saveState(
        outState: Bundle
    ) {
        optionsView?.saveState(outState)
    }

    /**
     * Each show method makes one panel visible and hides the others, so only one state is on
     * screen at a time.
     */
    override fun showLoading() {
        ViewUtils.showView(loadingProgress)
        ViewUtils.hideViews(twoOptionLayout, multipleOptionLayout, contentView, loadingError, adError)
    }

    override fun showLoadingError() {
        ViewUtils.showView(loadingError)
        ViewUtils.hideViews(loadingProgress, twoOptionLayout, multipleOptionLayout, contentView, adError)
    }

    private fun showAdError(error: String) {
        ViewUtils.showView(adError)
        ViewUtils.hideViews(loadingProgress, loadingError, multipleOptionLayout, twoOptionLayout, contentView)
        adErrorMessage.text = error
    }

    override fun showResponse(state: Bundle?, response: TerminationReasonsResponse) {
        handleResponse(state, response)
    }

    private fun handleResponse(
        state: Bundle?,
        response: TerminationReasonsResponse
    ) {
        // A non-blank error takes priority over any reasons. If there is no error and reasons is
        // null or empty, neither branch runs and the current panel, such as the spinner, stays
        // visible.
        if(!response.error.isNullOrBlank()){
            response.error?.let { showAdError(it) }
        } else if(!response.reasons.isNullOrEmpty()){
            // A non-blank question selects the two-answer view. A null or blank question shows
            // every reason as a radio button, with contentView visible below.
            if (!response.question.isNullOrBlank()) {
                ViewUtils.hideViews(multipleOptionLayout, contentView)
                ViewUtils.showView(twoOptionLayout)
                optionsView = QuestionOptionsView(
                    twoOptionLayout,
                    optionListener
                )
            } else {
                ViewUtils.hideView(twoOptionLayout)
                ViewUtils.showViews(multipleOptionLayout, contentView)
                // Only the radio view receives the saved state, so a restored selection and
                // description apply to that view alone.
                optionsView = RadioOptionsView(
                    state,
                    context,
                    multipleOptionLayout,
                    contentView,
                    optionListener
                )
            }
            // Binding happens after the chosen layout is visible, and the progress and error
            // panels are hidden last.
            optionsView?.bindResponse(response)
            ViewUtils.hideViews(loadingProgress, loadingError, adError)
        }
    }

    private class RetryClickListener(private val retryListener: RetryListener) :
        View.OnClickListener {

        override fun onClick(
            view: View
        ) {
            retryListener.retry()
        }
    }
}
