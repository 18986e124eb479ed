/*
 * Handles the attach button: it records the tap, then opens the attach-file dialog unless five
 * attachments already exist.
 */
package com.syletia.chat.attachments

import android.view.View
import com.norravia.ui.view.MessageBar
import com.syletia.chat.R
import com.syletia.chat.dialogs.AttachFileDialog

internal class AttachClickListener(
    private val activity: AttachFilesActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.tracker.trackEvent("attachment_upload_select_file")
        // A missing list counts as zero, so the dialog opens; at 5 or more, a message bar is shown
        // instead.
        val size = activity.vm.attachments.value?.size ?: 0
        if (size >= 5) {
            val snackbar = MessageBar.make(
                activity.binding.attachCvContainer,
                text = activity.getString(R.string.attachments_max_attachments_count)
            )
            snackbar.show();
        } else {
            AttachFileDialog.newInstance().show(activity.supportFragmentManager, "dialog")
        }
    }
}
