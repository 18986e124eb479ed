/*
 * Lets the user sign in with a login and password and returns RESULT_OK to the activity that
 * started it. The check runs on the IO dispatcher inside the activity's lifecycle scope; on an
 * "ok" answer with a token, the token goes to the OAuth store and the login and numeric id go to
 * UserManager, then the screen closes. Any other outcome shows an error and leaves the screen open
 * for another try.
 */
package pl.velvolin.profile.login.steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garletor.torg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import pl.velvolin.helpers.managers.UserManager
import pl.velvolin.logic.ApiService
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore

/**
 * Signs the user in with login and password as the e-mail sign-in form does; the server checks
 * them, and the token it gives is kept in the app's OAuth store.
 */
class PasswordLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_login)
        findViewById<Button>(R.id.loginButton).setOnClickListener { logIn() }
    }

    private fun logIn() {
        // The login is trimmed but the password is sent exactly as typed.
        val login = findViewById<EditText>(R.id.loginEmail).text.toString().trim()
        val password = findViewById<EditText>(R.id.loginPassword).text.toString()
        val error = findViewById<TextView>(R.id.loginError)
        lifecycleScope.launch {
            // A thrown exception becomes a null answer, which counts as a failed sign-in.
            val answer = withContext(Dispatchers.IO) { runCatching { ApiService.login(login, password) }.getOrNull() }
            if (answer?.status != "ok" || answer.accessToken == null) {
                error.setText(R.string.login_failed)
            } else {
                (get<OAuthInterceptor>() as OAuthTokenStore).setAccessToken(answer.accessToken)
                // Runs only after the token has been stored.
                UserManager.setLogin(login)
                UserManager.setNumericUserId(answer.userId)
                // Leaving with back gives RESULT_CANCELED, which callers such as
                // MyAdActionsController treat as cancelling.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PasswordLoginActivity::class.java), requestCode)
        }
    }
}
