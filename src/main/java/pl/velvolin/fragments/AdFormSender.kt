package pl.velvolin.fragments

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import org.koin.core.qualifier.named

/**
 * Sends a form about an ad to the server (offers/{id}/{what}); the status view shows the thanks
 * or the server's error, and a sent form cannot be sent again.
 */
internal class AdFormSender(private val fragment: Fragment, private val adId: String?, private val what: String) {
    private val client: OkHttpClient = KoinJavaComponent.get(OkHttpClient::class.java, named("HTTP_REST_API"))
    private val restApiUrl: String = KoinJavaComponent.get(String::class.java, named("BASE_REST_API_URL"))

    fun send(fields: Map<String, String>, button: Button, status: TextView, thanks: Int) {
        button.isEnabled = false
        MainScope().launch {
            val answer = withContext(Dispatchers.IO) {
                runCatching {
                    val body = FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()
                    client.newCall(Request.Builder().url(restApiUrl + "offers/" + adId + "/" + what).post(body).build()).execute().use {
                        it.code to JSONObject(it.body!!.string())
                    }
                }
            }
            if (!fragment.isAdded) return@launch
            val (code, json) = answer.getOrElse { 0 to null }
            if (code == 200) {
                status.text = fragment.getString(thanks)
            } else {
                status.text = json?.optJSONObject("error")?.optString("message") ?: fragment.getString(com.garletor.torg.R.string.connection_error)
                button.isEnabled = true
            }
        }
    }
}
