/*
 * Binds the login and password inputs found in a given view to their validators, and routes the
 * social-login buttons and the password keyboard's Go action to a LoginListener. Everything is
 * wired in init, so subclasses can use emailField, passwordField and form from their own init
 * blocks. validateForm trims and checks the inputs before callers read them through
 * getTrimmedEmail and getPassword, and showFormErrors passes a server error map to the grouped
 * Form. attach and detach are lifecycle hooks that subclasses extend, calling super first.
 */
package pl.velvolin.fragments.myaccount.login

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.garletor.torg.R
import pl.velvolin.fragments.myaccount.form.Form
import pl.velvolin.fragments.myaccount.form.FormField
import pl.velvolin.fragments.myaccount.form.FormRule
import pl.velvolin.logic.post.PostadValidators
import pl.velvolin.widgets.inputs.InputMethod
import pl.velvolin.widgets.inputs.InputTextEdit
import ui.forms.input.validation.Validator
import ui.forms.input.validation.ValidatorBuilder

open class LoginFormHandler(view: View, listener: LoginListener) {
    protected val listener: LoginListener
    protected val emailField: InputTextEdit
    protected val passwordField: InputTextEdit
    protected val form: Form

    interface LoginListener {
        fun onFacebookLogin()
        fun onGoogleLogin()
        fun onSubmit()
    }

    init {
        this.listener = listener
        // Each lookup uses !!, so a layout lacking any of these ids fails construction with a
        // NullPointerException.
        emailField = view.findViewById<InputTextEdit>(R.id.edtEmail)!!
        emailField.setInputType(InputMethod.EMAIL)
        emailField.setValidator(PostadValidators.emailValidator())
        passwordField = view.findViewById<InputTextEdit>(R.id.edtPassword)!!
        passwordField.setInputType(InputMethod.PASSWORD)
        passwordField.setValidator(passwordValidator())
        view.findViewById<View>(R.id.btnFacebookLogin)!!.setOnClickListener { listener.onFacebookLogin() }
        view.findViewById<View>(R.id.btnGoogleLogin)!!.setOnClickListener { listener.onGoogleLogin() }
        val editText: EditText = passwordField.getEditText()
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance())
        editText.setOnEditorActionListener { v, id, event ->
            if (id != EditorInfo.IME_ACTION_GO) {
                false
            } else {
                listener.onSubmit()
                true
            }
        }
        form = Form()
        // The login field is held under "login" via addFieldWithKeys, the password under
        // "password", and "permission" is a FormRule with no input of its own.
        form.addFieldWithKeys(FormField(emailField), "login")
        form.addField("password", FormField(passwordField))
        form.addField("permission", FormRule())
    }

    open fun attach(context: Context) {
        // Reinstalls the length-checked password validator on every attach, replacing any
        // validator set on the field since construction.
        passwordField.setValidator(passwordValidator())
    }

    open fun detach(context: Context) {
    }

    fun getTrimmedEmail(): String {
        return emailField.getValue().trim { it <= ' ' }
    }

    fun getPassword(): String {
        return passwordField.getValue()
    }

    fun showFormErrors(context: Context?, formErrors: Map<String, Any>) {
        form.showErrors(context, formErrors)
    }

    open fun validateForm(): Boolean {
        // Writing the trimmed value back makes the field show, and validate, the same text that
        // getTrimmedEmail returns.
        emailField.setValue(emailField.getValue().trim { it <= ' ' })
        emailField.clearFocus()
        // Both fields are validated so that each one shows its own error
        val isEmailValid = emailField.validate(false)
        val isPasswordValid = passwordField.validate(false)
        return if (isEmailValid && isPasswordValid) {
            true
        } else false
    }

    companion object {
        /**
         * Requires a value with a minimum length of 3, so "ab" fails.
         */
        fun passwordValidator(): Validator {
            val validator: ValidatorBuilder = ValidatorBuilder()
            validator.setRequired(true)
            validator.setMinLength(3)
            return validator.build()
        }

        fun emailValidator(): Validator {
            val validator: ValidatorBuilder = ValidatorBuilder()
            validator.setRequired(true)
            return validator.build()
        }
    }
}
