/*
 * Turns conversation menu selections into tracked chat actions. Each known item id first logs a
 * ChatActionEvent, then archives or unarchives through the fragment's view model, or opens a
 * confirmation dialog for deletion. The fragment supplies the context, strings and view model, so
 * it must be attached when an item is clicked.
 */
package pl.velvolin.app.chat.ui.activity

import com.norravia.ui.view.ConfirmationDialog
import com.garletor.torg.R

import pl.velvolin.app.chat.data.models.Conversation
import pl.velvolin.tracker2.events.chat.ChatActionEvent

internal class MenuItemClickHandler(
    private val fragment: MyConversationsFragment,
) : (Int, Conversation) -> Boolean {
    override fun invoke(
        itemId: Int,
        conversation: Conversation,
    ): Boolean {
        // The result of handleMenuItem is ignored, so every id, known or unknown, reports the
        // click as handled.
        handleMenuItem(itemId, conversation)
        return true
    }

    // Menu item ids: 1 archives, 2 unarchives, 3 asks to delete permanently.
    fun handleMenuItem(
        itemId: Int,
        conversation: Conversation,
    ): Boolean =
        when (itemId) {
            1 -> {
                ChatActionEvent("archive").track(fragment.requireContext())
                MyConversationsFragment.getViewModel(fragment).setArchived(conversation, true)
                true
            }
            2 -> {
                ChatActionEvent("unarchive").track(fragment.requireContext())
                MyConversationsFragment.getViewModel(fragment).setArchived(conversation, false)
                true
            }
            3 -> {
                // Tracking happens before the dialog opens, so a delete is logged even if the user
                // never confirms.
                ChatActionEvent("delete").track(fragment.requireContext())
                val context = fragment.requireContext()
                val message = fragment.getString(R.string.conversation_remove_permanently_message)
                // The conversation is removed by its id only when the positive button is tapped,
                // and the view model is fetched at that moment.
                val confirmDialog =
                    ConfirmationDialog(
                        context = context,
                        title = R.string.conversation_remove_permanently,
                        message = message,
                        positiveButton = R.string.conversation_remove,
                        onPositiveClick = { MyConversationsFragment.getViewModel(fragment).deleteConversation(conversation.id) },
                    )
                confirmDialog.show()
                true
            }
            else -> true
        }
}
