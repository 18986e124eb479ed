/*
 * Routes every click it receives to ConversationMapActivity.handleMapClick with the activity given
 * at construction.
 */
package pl.velvolin.app.chat.ui.activity

import android.view.View

internal class ConversationMapClickListener(
    private val activity: ConversationMapActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ConversationMapActivity.handleMapClick(activity)
    }
}
