package pl.velvolin.helpers.managers

import android.content.Context
import com.garletor.torg.R

/**
 * The ready answers the chat form offers for a first message, in the app's language.
 */
class ContactOptionsProvider(private val context: Context) {
    fun getOptions(): List<String> = context.resources.getStringArray(R.array.chat_contact_options).toList()
}
