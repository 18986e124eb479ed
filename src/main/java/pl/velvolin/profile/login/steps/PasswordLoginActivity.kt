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
import org.koin.core.qualifier.named
import pl.velvolin.helpers.managers.UserManager

/**
 * Signs the user in with login and password; the server checks them.
 */
class PasswordLoginActivity : AppCompatActivity() {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class LoginAnswer(@param:JsonProperty("user_id") val userId: String?)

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
            val userId = withContext(Dispatchers.IO) { runCatching { check(login, password) }.getOrNull() }
            if (userId == null) {
                error.setText(R.string.login_failed)
            } else {
                UserManager.setLogin(login)
                UserManager.setNumericUserId(userId)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun check(login: String, password: String): String? {
        val url = get<String>(named("BASE_REST_API_URL")).trimEnd('/') + "/login"
        val body = FormBody.Builder().add("login", login).add("password", password).build()
        get<OkHttpClient>(named("HTTP_REST_API")).newCall(Request.Builder().url(url).post(body).build()).execute().use {
            if (!it.isSuccessful) return null
            return com.fasterxml.jackson.databind.ObjectMapper()
                .readValue(it.body!!.string(), LoginAnswer::class.java).userId
        }
    }

    companion object {
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PasswordLoginActivity::class.java), requestCode)
        }
    }
}
