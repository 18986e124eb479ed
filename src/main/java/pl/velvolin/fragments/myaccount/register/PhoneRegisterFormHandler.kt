/*
 * Registration counterpart of the phone-aware login handler. The login field's watcher is also
 * given the password field. Validation skips the password when the entry is a phone number and the
 * password field is hidden. Listeners are set in init, removed in detach and reinstalled in
 * attach, which, unlike init, does not consult the phone-login flag. validateForm trims the login
 * value back into the field before choosing which checks to run, so the phone-number test sees no
 * surrounding whitespace.
 */
package pl.velvolin.fragments.myaccount.register

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.view.View
import com.garletor.torg.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.velvolin.config.AppConfig
import pl.velvolin.fragments.myaccount.login.LoginFormHandler.LoginListener
import pl.velvolin.logic.input.InputFocusListener
import pl.velvolin.logic.input.InputTextWatcher
import pl.velvolin.logic.post.PostadValidators

class PhoneRegisterFormHandler(view: View, listener: LoginListener) :
    RegisterFormHandler(view, listener), KoinComponent {
    private val config by inject<AppConfig>()

    init {
        emailField.setTextChangedListener(
            InputTextWatcher(
                emailField, PostadValidators.emailValidator(),
                passwordField
            )
        )
        if (config.getFeatureFlags().isPhoneLoginEnabled()) {
            emailField.setOnFocusListener(InputFocusListener(emailField))
            emailField.setFieldTitle(view.context.getString(R.string.your_email_or_phone_number))
        }
    }

    override fun detach(context: Context) {
        super.detach(context)
        emailField.setOnFocusListener(null)
        emailField.setTextChangedListener(null)
    }

    override fun attach(context: Context) {
        super.attach(context)
        emailField.setOnFocusListener(InputFocusListener(emailField))
        emailField.setTextChangedListener(
            InputTextWatcher(
                emailField, PostadValidators.emailValidator(),
                passwordField
            )
        )
        emailField.setFieldTitle(context.getString(R.string.your_email_or_phone_number))
    }

    override fun validateForm(): Boolean {
        emailField.setValue(emailField.getValue().trim { it <= ' ' })
        emailField.clearFocus()
        // A phone number with the password field hidden needs only the login checked
        return if (PhoneNumberUtils.isGlobalPhoneNumber(emailField.getValue()) &&
                !passwordField.getFieldVisible()
        ) {
            emailField.validate(false)
        } else {
            val isEmailValid = emailField.validate(false)
            val isPasswordValid = passwordField.validate(false)
            isEmailValid && isPasswordValid
        }

    }
}
