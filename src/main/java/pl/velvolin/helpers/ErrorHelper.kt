/*
 * Chooses the toast text by error type: an IOException or any subclass gets the connection-error
 * string, and any other error, null included, gets the default one.
 */
package pl.velvolin.helpers

import android.content.Context
import android.widget.Toast
import com.garletor.torg.R
import java.io.IOException

/**
 * Tells the user that a request failed.
 */
object ErrorHelper {
    @JvmStatic
    fun showError(context: Context, error: Throwable?) {
        val text = if (error is IOException) context.getString(R.string.connection_error) else context.getString(R.string.error_default)
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
