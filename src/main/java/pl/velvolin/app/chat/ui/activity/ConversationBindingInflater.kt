/*
 * Inflates the conversation screen's generated binding from a layout inflater, without a parent
 * view, and returns it to the caller.
 */
package pl.velvolin.app.chat.ui.activity

import android.view.LayoutInflater
import pl.norravia.cee.databinding.ActivityConversationBinding

/**
 * Inflater for conversation activity binding.
 */
object ConversationBindingInflater {
    
    /**
     * Inflate binding.
     */
    fun inflate(layoutInflater: LayoutInflater): ActivityConversationBinding {
        return ActivityConversationBinding.inflate(layoutInflater)
    }
}
