package com.norravia.sellerreputation.feedback.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.norravia.sellerreputation.feedback.ui.CollectFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * onStart and onStop only call through to the superclass.
 */
abstract class FeedbackBaseFragment : Fragment() {
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Koin's sharedViewModel gives every feedback fragment in the same activity one view model
     * instance.
     */
    protected val viewModel: CollectFeedbackViewModel by sharedViewModel()

    /**
     * Set by the host. While null, taps on the button do nothing.
     */
    var onButtonClick: (() -> Unit)? = null
    var eventListener: ((type: String, payload: Map<String, Any?>?) -> Unit)? = null

    protected open val buttonId: Int = View.NO_ID
    /**
     * The layout the step shows (its binding inflates it). A step that names no button id has its
     * button wired by the host.
     */
    protected open val layoutResId: Int = 0
    open fun isSubmitEnabled(): Boolean = true
    open fun isActionEnabled(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no view matching buttonId the button gets no listener. Taps are dropped while
        // isActionEnabled is false.
        view.findViewById<Button>(buttonId)?.setOnClickListener {
            if (isActionEnabled()) {
                onButtonClick?.invoke()
            }
        }
    }
}
