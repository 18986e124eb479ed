/*
 * Turns the login field into an email-or-phone entry by giving it a live InputTextWatcher. When
 * the phone-login feature flag is on, init also adds a focus listener and a combined title. detach
 * removes both listeners. attach always reinstalls the listeners and the title without checking
 * the flag, replacing those set in init, and it hides the password field, so this handler submits
 * on the login value alone.
 */
package pl.velvolin.fragments.myaccount.login

import android.content.Context
import android.view.View
import com.garletor.torg.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.norravia.android.util.ViewUtils
import pl.velvolin.config.AppConfig
import pl.velvolin.fragments.myaccount.login.LoginFormHandler.LoginListener
import pl.velvolin.logic.input.InputFocusListener
import pl.velvolin.logic.input.InputTextWatcher
import pl.velvolin.logic.post.PostadValidators

class PhoneLoginFormHandlerWithSubmit(
    context: Context,
    view: View,
    listener: LoginListener
) : LoginFormHandlerWithRegistration(view, listener), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which is the feature-flag check in init.
     */
    private val config by inject<AppConfig>()

    init {
        emailField.setTextChangedListener(
            InputTextWatcher(
                emailField,
                PostadValidators.emailValidator()
            )
        )

        if (config.getFeatureFlags().isPhoneLoginEnabled()) {
            emailField.setOnFocusListener(InputFocusListener(emailField))
            emailField.setFieldTitle(context.getString(R.string.your_email_or_phone_number))
        }
    }

    override fun detach(context: Context) {
        super.detach(context)
        emailField.setOnFocusListener(null)
        emailField.setTextChangedListener(null)
    }

    override fun attach(context: Context) {
        super.attach(context)
        emailField.setTextChangedListener(
            InputTextWatcher(
                emailField,
                PostadValidators.emailValidator()
            )
        )
        emailField.setOnFocusListener(InputFocusListener(emailField))
        emailField.setFieldTitle(context.getString(R.string.your_email_or_phone_number))
        ViewUtils.hide(passwordField)
    }
}
