/*
 * Lets the user view, save and remove the phone number used for SMS notifications.
 * createDataContainer builds the form and wires its clicks to onClick. onActivityCreated
 * subscribes to three view-model streams and only then asks for the current number. Save sends the
 * validated input and Remove sends a removal request to the view model. Their results return
 * through the change and remove streams, which drive toasts, the keyboard and whether the remove
 * link is visible.
 */
package pl.velvolin.settings.notifications.sms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer

import com.garletor.torg.R

import org.koin.androidx.viewmodel.ext.android.viewModel

import pl.norravia.android.util.ToastUtils
import pl.norravia.android.util.ViewUtils
import pl.norravia.validators.multi.StringMultiValidator
import pl.norravia.validators.multi.StringMultiValidatorBuilder
import pl.velvolin.domain.Result
import pl.velvolin.domain.ViewState
import pl.velvolin.fragments.BaseFragment
import pl.velvolin.settings.models.SettingsStatus
import pl.velvolin.settings.models.SmsNotificationNumber
import pl.velvolin.widgets.inputs.InputMethod
import pl.velvolin.widgets.inputs.InputTextEdit

class SMSNotificationsFragment : BaseFragment(), View.OnClickListener {

    companion object {

        fun newInstance(): SMSNotificationsFragment {
            return SMSNotificationsFragment()
        }
    }

    private val viewModel: SmsNotificationsViewModel by viewModel()

    private var removeNotificationsTextView: TextView? = null
    private var phoneNumberInput: InputTextEdit? = null

    /**
     * The phone field must be filled, 9 to 12 characters long, digits only and pass the phone
     * rule, so an 8-digit entry fails on length alone.
     */
    private fun createPhoneValidator(): StringMultiValidator {
        val rule = StringMultiValidatorBuilder()
        rule.maxLength(12)
        rule.minLength(9)
        rule.required(true)
        rule.addDigitsRule()
        rule.addPhoneRule()
        return rule.build()
    }

    /**
     * The save button is looked up with !!, so a layout without it throws here, while the remove
     * link and the input are nullable casts that later code reaches only through safe calls.
     */
    override fun createDataContainer(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_settings_sms_notifications, parent, false)
        (rootView.findViewById<View>(R.id.smsNotificationsText) as TextView).text = HtmlCompat.fromHtml(getString(R.string.settings_SMS_notifications_text), 0)
        rootView.findViewById<View>(R.id.smsNotificationsSaveBtn)!!.setOnClickListener(this)

        // Kept as a field because the fetch, save and remove results all switch its visibility.
        removeNotificationsTextView = (rootView.findViewById<View>(R.id.smsNotificationsRemove) as TextView?)
        removeNotificationsTextView?.setOnClickListener(this)

        phoneNumberInput = (rootView.findViewById<View>(R.id.smsNotificationsTextEdit) as InputTextEdit?)
        phoneNumberInput?.setInputType(InputMethod.DIGIT)
        phoneNumberInput?.setValidator(createPhoneValidator())
        return rootView
    }

    /**
     * Retry after an error shows loading and fetches again, and the answer arrives through
     * observePhoneNumberData like the first fetch.
     */
    override fun onErrorRefreshPressed() {
        showLoading()
        viewModel.fetchPhoneNumber()
    }

    /**
     * The observers are attached before fetchPhoneNumber is called, so the fetch result has a
     * subscriber.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observePhoneNumberData()
        observeChangeNumberStatus()
        observeRemoveNumberStatus()

        viewModel.fetchPhoneNumber()
    }

    /**
     * Picks the action by view id, and any other id is ignored.
     */
    override fun onClick(view: View?) {
        val idValue = view?.id
        when(idValue) {
            // validate(true) must return exactly true, so a missing input view counts as invalid
            // and nothing is sent; a null value is passed on as an empty string.
            R.id.smsNotificationsSaveBtn -> if (phoneNumberInput?.validate(true) == true) {
                viewModel.changePhoneNumber(phoneNumberInput?.value ?: "")
            }
            R.id.smsNotificationsRemove -> viewModel.removePhoneNumber()
        }
    }

    /**
     * Loading shows the progress state. Completed hides it and then either fills the form or shows
     * the error screen.
     */
    private fun observePhoneNumberData() {
        viewModel.phoneNumberData.observe(this, object : Observer<ViewState<SmsNotificationNumber>> {
            override fun onChanged(it: ViewState<SmsNotificationNumber>?) {
                it?.let {
                    when(it) {
                        is ViewState.Loading -> show()
                        is ViewState.Completed -> {
                            // Hide runs before the result is checked, so it happens on both
                            // success and failure.
                            hide()
                            val completed = it.result
                            when(completed) {
                                is Result.Success -> fillViewWithDetails(completed.data)
                                is Result.Failure -> showError()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Only the Completed state is acted on, so a Loading state from a save changes nothing on
     * screen.
     */
    private fun observeChangeNumberStatus() {
        viewModel.changeNumberStatus.observe(this, object : Observer<ViewState<SettingsStatus>> {
            override fun onChanged(it: ViewState<SettingsStatus>?) {
                it?.let {
                    if (it is ViewState.Completed) {
                        val completed = it.result
                        when(completed) {
                            is Result.Success -> changeSmsNumberResult(completed.data)
                            is Result.Failure -> handleError(completed.exception)
                        }
                    }
                }
            }
        })
    }

    private fun observeRemoveNumberStatus() {
        viewModel.removeNumberStatus.observe(this, object : Observer<ViewState<SettingsStatus>> {
            override fun onChanged(it: ViewState<SettingsStatus>?) {
                it?.let {
                    if (it is ViewState.Completed) {
                        val completed = it.result
                        when(completed) {
                            is Result.Success -> removeSmsNumberSuccessfully(completed.data)
                            is Result.Failure -> handleError(completed.exception)
                        }
                    }
                }
            }
        })
    }

    /**
     * Every failure from save or remove shows the same generic toast, whatever the exception.
     */
    private fun handleError(error: Exception) {
        ToastUtils.show(context, R.string.error_default)
    }

    /**
     * A status that arrives but is not successful looks up the "phone" entry in its errors map and
     * shows that text, falling back to the generic message when the map or the key is missing.
     */
    private fun changeSmsNumberResult(status: SettingsStatus) {
        if (status.isSuccess) {
            ToastUtils.show(context, R.string.changes_saved)
            phoneNumberInput?.let { ViewUtils.hideKeyboard(it) }
            if (removeNotificationsTextView?.isShown == false) {
                ViewUtils.setVisible(removeNotificationsTextView, true)
            }
        } else {
            val messages = status.errors
            val phoneErrorMessage = messages?.get("phone")
            ToastUtils.showText(context, phoneErrorMessage ?: getString(R.string.error_default))
        }
    }

    /**
     * A null or blank number clears the field and leaves the remove link's visibility as it was.
     */
    private fun fillViewWithDetails(number: SmsNotificationNumber) {
        if (!number.phoneNumber.isNullOrBlank()) {
            phoneNumberInput?.setValue(number.phoneNumber)
            ViewUtils.setVisible(removeNotificationsTextView, true)
        } else {
            phoneNumberInput?.setValue("")
        }
    }

    /**
     * On success the field is cleared and the remove link is hidden, because no number is stored
     * any more.
     */
    private fun removeSmsNumberSuccessfully(status: SettingsStatus) {
        if (status.isSuccess) {
            phoneNumberInput?.clear()
            ToastUtils.show(context, R.string.settings_SMS_notifications_remove_ok)
            ViewUtils.setVisible(removeNotificationsTextView, false)
        } else {
            ToastUtils.show(context, R.string.error_default)
        }
    }
}
