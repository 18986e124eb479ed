/*
 * Shows termination reasons as a radio list with an optional description field, and confirms the
 * chosen reason when contentView is clicked. The check-change listener records selectedIndex and
 * shows the description field when the chosen reason asks for one. bindResponse rebuilds the
 * buttons and re-checks the saved index, which runs that listener again. selectedIndex,
 * descriptionEnabled and description are saved to a Bundle under prefixed keys and read back in
 * init. bindResponse must therefore follow construction for a restored selection to appear.
 */
package pl.velvolin.fragments.dialogs.deactivatead.options

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.garletor.torg.R
import pl.norravia.android.util.ViewUtils
import pl.velvolin.data.net.responses.TerminationReasonsResponse
import pl.velvolin.widgets.inputs.InputTextEdit

class RadioOptionsView(
    state: Bundle?,
    private val context: Context,
    layout: View,
    contentView: View?,
    confirmListener: (Int, Boolean) -> Unit
) : BaseOptionsView(confirmListener) {

    private val optionGroup: RadioGroup
    private val descriptionEdit: InputTextEdit
    private val descriptionTitle: View?
    private var selectedIndex = -1
    private var response: TerminationReasonsResponse? = null
    private var radioButtons: List<RadioButton> = emptyList()
    private var descriptionEnabled: Boolean = false
    /**
     * Holds the text last read by isValid, or the text restored from state. It is written into the
     * field when the field is shown and reset to an empty string when the field is hidden.
     */
    private var description: String? = null

    init {
        optionGroup = layout.findViewById<RadioGroup>(R.id.optionGroup)!!
        optionGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: RadioGroup,
                checkId: Int
            ) {
                // Turns the checked id into the button's child position. That position matches the
                // reasons list because the buttons are added in the same order as the reasons.
                val index = group.indexOfChild(group.findViewById(checkId))
                selectedIndex = index
                // With no response bound, or no flag set, the description stays hidden.
                val withDescription = response?.reasons?.get(index)?.isWithDescription
                setDescriptionVisible(withDescription ?: false)
            }
        })
        descriptionEdit = layout.findViewById<InputTextEdit>(R.id.edtDescription)!!
        descriptionTitle = layout.findViewById(R.id.descriptionTitle)
        // Confirms only when a response is bound and isValid passes; the listener then gets the
        // response id and whether the selected reason is a success.
        contentView?.setOnClickListener {
            response?.id?.let { id ->
                if (!isValid()) {
                    return@setOnClickListener
                }
                findSelectedReason()?.let {
                    confirmListener(id, it.isSuccess)
                }
            }
        }
        // Restored values are not applied to any view here; bindResponse and restoreSelection
        // apply them once the reasons exist.
        state?.let {
            selectedIndex = it.getInt(KEY_SELECTED_INDEX)
            descriptionEnabled = it.getBoolean(KEY_DESCRIPTION_ENABLED)
            description = it.getString(KEY_DESCRIPTION)
        }
    }

    override fun saveState(
        outState: Bundle
    ) {
        outState.run {
            // Saves description as last read by isValid or restored, not the field's current text.
            putInt(KEY_SELECTED_INDEX, selectedIndex)
            putBoolean(KEY_DESCRIPTION_ENABLED, descriptionEnabled)
            putString(KEY_DESCRIPTION, description)
        }
    }

    override fun bindResponse(data: TerminationReasonsResponse) {
        response = data
        if (!data.reasons.isNullOrEmpty()) {
            // Hides and clears the description first, keeping the saved text aside. restoreSelection
            // then checks the saved button, which fires the change listener, and the listener shows
            // the field again with that text if that reason needs a description.
            val savedDescription = description
            setDescriptionVisible(false)
            radioButtons = createRadioButtons(data.reasons)
            showOptions(radioButtons)
            description = savedDescription
            restoreSelection()
        }
    }

    private fun showOptions(
        radioButtons: List<RadioButton>
    ) {
        // Clearing the group first means a repeated bind replaces the buttons instead of adding a
        // second set.
        optionGroup.removeAllViews()
        radioButtons.forEach {
            optionGroup.addView(it)
        }
    }

    private fun createRadioButtons(
        reasons: List<TerminationReasonsResponse.AdTerminationReason>
    ): List<RadioButton> {
        val inflater = LayoutInflater.from(context)
        return reasons.map { createRadioButton(inflater, optionGroup, it) }
    }

    private fun findSelectedReason(): TerminationReasonsResponse.AdTerminationReason? {
        return response?.reasons?.get(selectedIndex)
    }

    private fun readDescription(): String {
        // Trims every character up to and including a space from both ends, so leading and
        // trailing spaces, tabs and newlines are removed.
        return descriptionEdit.value.trim { it <= ' ' }
    }

    private fun createRadioButton(
        inflater: LayoutInflater,
        group: RadioGroup,
        item: TerminationReasonsResponse.AdTerminationReason
    ): RadioButton {
        // Inflated with the group as parent only for layout parameters and not attached yet;
        // showOptions adds it to the group.
        val radio = inflater.inflate(R.layout.radioitem_abuse, group, false) as RadioButton
        radio.text = item.label
        return radio
    }

    private fun setDescriptionVisible(
        visible: Boolean
    ) {
        descriptionEnabled = visible
        if (visible) {
            ViewUtils.showViews(descriptionTitle, descriptionEdit)
        } else {
            ViewUtils.hideViews(descriptionTitle, descriptionEdit)
            description = ""
        }
        // When shown, the field receives the stored description; when hidden, the field is
        // emptied, because description was just set to an empty string.
        descriptionEdit.value = description
    }

    private fun restoreSelection() {
        if (selectedIndex >= 0) {
            // Checking the button makes the group fire the change listener, which sets
            // selectedIndex again and shows or hides the description field.
            optionGroup.check(radioButtons[selectedIndex].id)
        }
    }

    // Stores the trimmed description and validates the description input.
    fun isValid(): Boolean {
        // Reads the description before validating, so a later confirm or saveState sees the latest
        // trimmed text.
        if (response == null || selectedIndex == -1) {
            return false
        } else {
            description = readDescription()
            return descriptionEdit.validate(false)
        }
    }



    companion object {

        /**
         * The prefix keeps these keys apart from other entries in the same Bundle.
         */
        private const val KEY_PREFIX = "delete_radio_controller"

        private const val KEY_SELECTED_INDEX = "${KEY_PREFIX}_selectedIndex"

        private const val KEY_DESCRIPTION_ENABLED = "${KEY_PREFIX}_enable"

        private const val KEY_DESCRIPTION = "${KEY_PREFIX}_description"
    }


}
