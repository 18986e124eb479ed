/*
 * Handles taps on the add-attachment control by tracking each tap, then opening the attachment
 * dialog unless the activity's view model already holds the maximum number of attachments.
 */
package pl.velvolin.app.chat.attachments

import android.view.View
import com.garletor.torg.R
import pl.norravia.android.util.ToastUtils
import pl.velvolin.fragments.dialogs.AttachmentDialog
import pl.velvolin.tracker2.events.chat.AttachmentsTracker

private const val MAX_ATTACHMENTS = 5

internal class AddAttachmentClickListener(
    private val attachFilesActivity: AttachFilesActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tracker = AttachmentsTracker()
        tracker.track(attachFilesActivity)
        // A missing attachments list counts as zero, so the dialog opens.
        val attachmentsCount = attachFilesActivity.viewModel.attachments.value?.size ?: 0
        // Four attachments still open the dialog, while five or more show a toast instead; either
        // way the tap was already tracked.
        if (attachmentsCount >= MAX_ATTACHMENTS) {
            ToastUtils.show(attachFilesActivity, R.string.attachments_max_attachments_count)
        } else {
            AttachmentDialog.newInstance().show(attachFilesActivity.supportFragmentManager, "dialog")
        }
    }
}
