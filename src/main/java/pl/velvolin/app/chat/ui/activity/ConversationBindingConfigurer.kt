package pl.velvolin.app.chat.ui.activity

import pl.norravia.cee.databinding.ActivityConversationBinding

/**
 * Configurer for conversation activity binding.
 */
class ConversationBindingConfigurer(
    private val activity: ConversationActivity
) {
    
    /**
     * Configure binding with ViewModel and lifecycle owner.
     */
    fun configureBinding(binding: ActivityConversationBinding) {
        binding.viewModel = activity.viewModel
        // Without a lifecycle owner, LiveData used in the layout would not update the views.
        binding.lifecycleOwner = activity
    }
}
