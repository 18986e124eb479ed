/*
 * Stores the inflated binding on the activity first, then attaches the activity's view model to it
 * for data binding.
 */
package com.syletia.chat.attachments

import com.syletia.chat.databinding.ActivityAttachFilesBinding

internal class AttachBindingConfigurer(private val activity: AttachFilesActivity) : (ActivityAttachFilesBinding) -> Unit {

    override fun invoke(binding: ActivityAttachFilesBinding) {
        activity.binding = binding
        binding.setViewModel(activity.vm)
    }
}
