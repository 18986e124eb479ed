package pl.velvolin.extensions

import android.content.Intent
import java.io.Serializable

/**
 * Puts a value of any of the usual extra types into the intent.
 */
fun Intent.putParam(key: String, value: Any) {
    when (value) {
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> putExtra(key, value.toString())
    }
}
