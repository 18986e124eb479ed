package pl.velvolin.fragments

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.data.net.responses.BaseResponse

/**
 * Sends a form about an ad to the server through the call given (an `ApiService` one); the
 * status view shows the thanks or the server's error, and a sent form cannot be sent again.
 */
internal class AdFormSender(private val fragment: Fragment, private val call: (Map<String, String>) -> BaseResponse) {

    fun send(fields: Map<String, String>, button: Button, status: TextView, thanks: Int) {
        button.isEnabled = false
        MainScope().launch {
            val answer = withContext(Dispatchers.IO) { runCatching { call(fields) }.getOrNull() }
            if (!fragment.isAdded) return@launch
            if (answer?.isSucceeded() == true) {
                status.text = fragment.getString(thanks)
            } else {
                status.text = answer?.message ?: fragment.getString(com.garletor.torg.R.string.connection_error)
                button.isEnabled = true
            }
        }
    }
}
