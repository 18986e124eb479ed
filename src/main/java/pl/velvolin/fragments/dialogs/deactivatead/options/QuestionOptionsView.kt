/*
 * Binds a termination response that carries a question to two text buttons, one for a successful
 * outcome and one for an unsuccessful one. Binding first tracks a shown event and sets the
 * question text. Each click reports the response id and the outcome to the confirm listener, then
 * tracks a positive or negative event.
 */
package pl.velvolin.fragments.dialogs.deactivatead.options

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garletor.torg.R
import pl.velvolin.data.net.responses.TerminationReasonsResponse
import pl.velvolin.tracker2.event.deactivation.NegativeTracker
import pl.velvolin.tracker2.event.deactivation.PositiveTracker
import pl.velvolin.tracker2.event.deactivation.ShownTracker

class QuestionOptionsView(
    layout: View,
    confirmListener: (Int, Boolean) -> Unit
) : BaseOptionsView(confirmListener) {

    private val positiveText: TextView = layout.findViewById<TextView>(R.id.positiveText)!!

    private val negativeText: TextView = layout.findViewById<TextView>(R.id.negativeText)!!

    private val questionText: TextView = layout.findViewById<TextView>(R.id.questionText)!!

    override fun saveState(
        outState: Bundle
    ) {
        // nothing to save
    }

    override fun bindResponse(data: TerminationReasonsResponse) {
        ShownTracker(data.id.toString()).track(questionText.context)
        questionText.text = data.question
        // Reasons with isSuccess fill the positive button and all other reasons fill the negative
        // one; if several reasons fall on the same side, the last one's label and listener remain.
        data.reasons.forEach {
            if (it.isSuccess) {
                positiveText.text = it.label
                // Inside this lambda, it is the clicked view, not the reason, so the tracker uses
                // that view's context.
                positiveText.setOnClickListener {
                    getConfirmListener().invoke(data.id, true)
                    PositiveTracker(data.id.toString()).track(it.context)
                }
            } else {
                negativeText.text = it.label
                negativeText.setOnClickListener {
                    getConfirmListener().invoke(data.id, false)
                    NegativeTracker(data.id.toString()).track(it.context)
                }
            }
        }
    }
}
