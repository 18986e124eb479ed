package pl.velvolin.fragments.dialogs.deactivatead

import android.os.Bundle
import pl.velvolin.data.net.responses.TerminationReasonsResponse

/**
 * The deactivation dialog's view: loading, load error, or the reasons of a response.
 */
interface DeactivateAdView {
    fun saveState(outState: Bundle)
    fun showLoading()
    fun showLoadingError()
    fun showResponse(state: Bundle?, response: TerminationReasonsResponse)
}
