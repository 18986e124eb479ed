/*
 * Adds an explicit log-in button to the base login handler. It submits through the same listener
 * as the keyboard Go action and then hides the soft keyboard using the password field.
 */
package pl.velvolin.fragments.myaccount.login

import android.view.View
import android.widget.Button
import com.garletor.torg.R
import pl.norravia.android.util.ViewUtils
import pl.velvolin.fragments.myaccount.login.LoginFormHandler.LoginListener

open class LoginFormHandlerWithRegistration(view: View, listener: LoginListener) :
    LoginFormHandler(view, listener) {

    init {
        view.findViewById<Button>(R.id.btnLogInNew)!!
            .setOnClickListener {
                listener.onSubmit()
                ViewUtils.hideKeyboard(passwordField)
            }
    }
}
