package pl.velvolin.fragments.dialogs.deactivatead.options

import android.os.Bundle
import pl.velvolin.data.net.responses.TerminationReasonsResponse

/**
 * Shows the reasons of a response and keeps the user's choice in a state Bundle.
 */
interface OptionsView {
    fun saveState(outState: Bundle)
    fun bindResponse(data: TerminationReasonsResponse)
}
