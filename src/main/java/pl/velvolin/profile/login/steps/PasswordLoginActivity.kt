package pl.velvolin.profile.login.steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.garletor.torg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.android.get
import pl.velvolin.config.AppConfig
import pl.velvolin.helpers.managers.UserManager
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore

/**
 * Signs the user in with login and password as the e-mail sign-in form does; the server checks
 * them, and the token it gives is kept in the app's OAuth store.
 */
class PasswordLoginActivity : AppCompatActivity() {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class LoginAnswer(
        @param:JsonProperty("status") val status: String?,
        @param:JsonProperty("user_id") val userId: String?,
        @param:JsonProperty("access_token") val accessToken: String?
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_login)
        findViewById<Button>(R.id.loginButton).setOnClickListener { logIn() }
    }

    private fun logIn() {
        val login = findViewById<EditText>(R.id.loginEmail).text.toString().trim()
        val password = findViewById<EditText>(R.id.loginPassword).text.toString()
        val error = findViewById<TextView>(R.id.loginError)
        lifecycleScope.launch {
            val answer = withContext(Dispatchers.IO) { runCatching { check(login, password) }.getOrNull() }
            if (answer?.status != "ok" || answer.accessToken == null) {
                error.setText(R.string.login_failed)
            } else {
                (get<OAuthInterceptor>() as OAuthTokenStore).setAccessToken(answer.accessToken)
                UserManager.setLogin(login)
                UserManager.setNumericUserId(answer.userId)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun check(login: String, password: String): LoginAnswer? {
        val url = get<AppConfig>().baseUrl + "/ajax/account/?json=1"
        val body = FormBody.Builder().add("login[email]", login).add("login[password]", password).build()
        OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().use {
            if (!it.isSuccessful) return null
            return com.fasterxml.jackson.databind.ObjectMapper()
                .readValue(it.body!!.string(), LoginAnswer::class.java)
        }
    }

    companion object {
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PasswordLoginActivity::class.java), requestCode)
        }
    }
}
