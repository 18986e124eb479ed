/*
 * Registration handler that adds a "rules" FormRule to the inherited form and exposes the
 * newsletter checkbox state. Its attach runs the base setup first and then installs another
 * validator on the password field.
 */
package pl.velvolin.fragments.myaccount.register

import android.content.Context
import android.view.View
import com.garletor.torg.R
import pl.velvolin.fragments.myaccount.form.FormRule
import pl.velvolin.fragments.myaccount.login.LoginFormHandler
import pl.velvolin.fragments.myaccount.login.LoginFormHandler.LoginListener
import pl.velvolin.fragments.myaccount.login.LoginFormHandlerWithRegistration
import pl.velvolin.widgets.inputs.InputCheckbox

open class RegisterFormHandler(view: View, listener: LoginListener) :
    LoginFormHandlerWithRegistration(view, listener) {

    /**
     * Looked up without !!, so a layout without chkNewsletter still constructs, but
     * isNewsletterChecked then throws.
     */
    private val newsletterCheckbox =
        view.findViewById<InputCheckbox>(R.id.chkNewsletter)

    init {
        form.addField("rules", FormRule())
    }

    override fun attach(context: Context) {
        super.attach(context)
        passwordField.setValidator(LoginFormHandler.emailValidator())
    }

    fun isNewsletterChecked() = newsletterCheckbox!!.getBooleanValue()
}
