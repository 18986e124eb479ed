package com.syletia.chat.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.velvolin.helpers.ErrorHelper
import pl.norravia.interfaces.ContactClickListener

/**
 * The contact form under an ad: ready answers, a message to the owner sent through the shared
 * chat form view model, and the button that shows the owner's phone numbers.
 */
class ChatFormFragment : Fragment() {
    private val viewModel: ChatFormViewModel by sharedViewModel()
    private var contactClickListener: ContactClickListener? = null
    private var contactOptions: List<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chat_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val message = view.findViewById<EditText>(R.id.chatMessage)
        val send = view.findViewById<Button>(R.id.chatSend)
        val chatVisible = if (args.getBoolean("chatEnabled")) View.VISIBLE else View.GONE
        message.visibility = chatVisible
        send.visibility = chatVisible
        view.findViewById<View>(R.id.chatOptions).visibility = if (args.getBoolean("showOptions")) chatVisible else View.GONE
        if (args.getBoolean("focusMessage")) message.requestFocus()
        send.setOnClickListener { viewModel.send(message.text.toString()) }
        val phone = view.findViewById<Button>(R.id.chatShowPhone)
        phone.visibility = if (args.getBoolean("isPhone")) View.VISIBLE else View.GONE
        phone.setOnClickListener {
            contactClickListener?.onPhoneClicked()
            contactClickListener?.onShowPhoneNumbersClicked()
        }
        contactOptions?.let(viewModel::setContactOptions)
        viewModel.contactOptions.observe(viewLifecycleOwner) { showOptions(it) }
        viewModel.isSending.observe(viewLifecycleOwner) { send.isEnabled = !it }
        // The sent event already held when the view is made is an old one: it leaves the text typed
        // since. The host marks the event handled, so the form compares it rather than taking it.
        val sentBefore = viewModel.messageSentEvent.value
        viewModel.messageSentEvent.observe(viewLifecycleOwner) { if (it !== sentBefore) message.text.clear() }
        viewModel.errorEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { ErrorHelper.showError(requireContext(), it) }
        }
        if (viewModel.isAttachmentChecked) onAttachmentChecked()
    }

    /** Options given before the form is attached reach the view model when its view is made. */
    fun setContactOptions(options: List<String>) {
        contactOptions = options
        if (isAdded) viewModel.setContactOptions(options)
    }

    fun setContactClickListener(listener: ContactClickListener) {
        contactClickListener = listener
    }

    fun setPhoneLoading(loading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.chatPhoneProgress)?.visibility = if (loading) View.VISIBLE else View.GONE
        view?.findViewById<Button>(R.id.chatShowPhone)?.isEnabled = !loading
    }

    /** The user's CV goes with the message. */
    fun onAttachmentChecked() {
        view?.findViewById<TextView>(R.id.chatCvAttached)?.visibility = View.VISIBLE
    }

    private fun showOptions(options: List<String>) {
        val list = view?.findViewById<LinearLayout>(R.id.chatOptions) ?: return
        list.removeAllViews()
        options.forEach { option ->
            val button = layoutInflater.inflate(R.layout.chat_form_option, list, false) as Button
            button.text = option
            button.setOnClickListener { view?.findViewById<EditText>(R.id.chatMessage)?.setText(option) }
            list.addView(button)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isPhone: Boolean, chatEnabled: Boolean, focusMessage: Boolean, showOptions: Boolean) =
            ChatFormFragment().apply {
                arguments = bundleOf(
                    "isPhone" to isPhone,
                    "chatEnabled" to chatEnabled,
                    "focusMessage" to focusMessage,
                    "showOptions" to showOptions
                )
            }
    }
}
