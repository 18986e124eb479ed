/*
 * Binds one chat message to a recycled row. populateViewHolder works out the direction from
 * whether the message's userId matches the mediator's profile. It then derives a delivery status,
 * left or right alignment and a time label from that direction and the item's state. After
 * resetting the message view, it fills image thumbnails and a file panel from the attachments,
 * then shows either rich content through the mediator or plain text. A day header appears only
 * when the day differs from the message before it; the mediator supplies the profile, context,
 * neighbouring messages and the show-time decision.
 */
package pl.velvolin.app.chat.ui.recycler.mediator

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norravia.common.util.ImageLoader
import com.norravia.ui.view.OlxChatMessageView
import com.garletor.torg.R
import lib.ui.adapter.recycler.factory.ViewHolderFactory
import org.apache.commons.lang3.time.DateUtils
import pl.norravia.android.util.ViewUtils
import pl.velvolin.app.chat.domain.dto.ConversationMessageModel
import pl.velvolin.app.chat.domain.dto.isImage
import pl.velvolin.app.chat.ui.recycler.viewholder.AnswerViewHolder
import pl.velvolin.helpers.DateHelper

class AnswerViewHolderFactory(internal val mediator: MessagesMediator) : ViewHolderFactory<AnswerViewHolder, ConversationMessageModel> {

    override fun getViewHolder(viewGroup: ViewGroup): AnswerViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.item_chat_message, viewGroup, false)
        return AnswerViewHolder(view)
    }

    override fun populateViewHolder(viewHolder: AnswerViewHolder, position: Int, item: ConversationMessageModel) {
        val messageView = viewHolder.messageView

        // With no loaded profile the left side is null, so the message counts as received unless
        // its userId is null too.
        val direction = if (mediator.userProfile?.id == item.userId) {
            OlxChatMessageView.Direction.SENT
        } else {
            OlxChatMessageView.Direction.RECEIVED
        }

        val gravity = when (direction) {
            OlxChatMessageView.Direction.RECEIVED -> Gravity.LEFT
            OlxChatMessageView.Direction.SENT -> Gravity.RIGHT
        }

        val showDateTime = mediator.shouldShowDateTime(position)
        val messageStatus = when (direction) {
            OlxChatMessageView.Direction.RECEIVED -> OlxChatMessageView.MessageStatus.NONE
            OlxChatMessageView.Direction.SENT -> when {
                // A read date wins over any state, so a message marked read never shows sending or
                // undelivered.
                item.readDate != null -> OlxChatMessageView.MessageStatus.READ
                item.state === ConversationMessageModel.State.Sending -> OlxChatMessageView.MessageStatus.SENDING
                item.state === ConversationMessageModel.State.Undelivered -> OlxChatMessageView.MessageStatus.UNDELIVERED
                else -> OlxChatMessageView.MessageStatus.SENT
            }
        }

        // Reset state left from a previous binding, in order to recycle safely
        messageView.clearContent()
        messageView.resetState()
        messageView.setMessage(null)
        messageView.setStatus(messageStatus)
        messageView.setDirection(direction)
        messageView.setDateTimeVisible(showDateTime)
        // Fresh params on every bind pin the bubble left or right inside its LinearLayout parent.
        val layoutparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutparams.gravity = gravity
        messageView.layoutParams = layoutparams
        // Sending and undelivered messages show a status string instead of a time. When the
        // mediator asks for the time, the label is null if the messages at this position and the
        // next share a time per DateHelper.isSameTime; otherwise the formatted time is set, even
        // while it is hidden.
        val dateTimeText = when {
            messageStatus === OlxChatMessageView.MessageStatus.SENDING -> mediator.context.getString(R.string.conversation_sending)
            messageStatus === OlxChatMessageView.MessageStatus.UNDELIVERED -> mediator.context.getString(R.string.conversation_undelivered)
            showDateTime -> {
                val previous = mediator.getMessageAt(position)
                val previousItemDate = previous?.date
                val next = mediator.getMessageAt(position + 1)
                val equalsDate = DateHelper.isSameTime(previousItemDate, next?.date)
                if (equalsDate) {
                    null
                } else {
                    DateHelper.formatTime(item.date)
                }
            }
            else -> DateHelper.formatTime(item.date)
        }
        messageView.setDateTimeText(dateTimeText)

        val attachments = item.attachments
        if (attachments != null && !attachments.isEmpty()) {
            // The split keeps order, so image i in images matches holder view i below.
            val (images, other) = attachments.partition {
                isImage(it)
            }

            val imageViews = images
            if (!imageViews.isEmpty()) {
                val imageContent = messageView.imageContent
                val size = imageViews.size
                val imageHolderViews = imageContent.prepareImageViews(size)
                for (i in 0 until size) {
                    val request = ImageLoader.getInstance().load(images[i].url)
                    request.withContext(messageView.context)
                    request.into(imageHolderViews[i])
                    // Each listener gets the whole image list plus its index, so a tap knows which
                    // of the sibling images was pressed.
                    imageHolderViews[i].setOnClickListener(AttachmentClickListener(this, imageViews, i))
                }
            }

            if (!other.isEmpty()) {
                val attachmentPanel = messageView.attachmentContent
                attachmentPanel.setOnAttachmentClickListener(AttachmentsListener(this, item, other))
                attachmentPanel.setAttachments(other.map {
                    Pair(it.name, it.url)
                })
            }
        }

        // Rich content replaces the plain text; the text stays null from the reset above.
        if (mediator.hasRichContent(item)) {
            mediator.bindRichContent(messageView, item)
        } else {
            messageView.setMessage(item.text)
        }

        // Example: a message at 00:01 after one at 23:59 the day before gets a header; when no
        // message comes back for position - 1, the header shows too.
        val previousMsg = mediator.getMessageAt(position - 1)
        if (previousMsg != null && DateUtils.isSameDay(item.date, previousMsg.date)) {
            ViewUtils.hide(viewHolder.dateHeader)
        } else {
            ViewUtils.show(viewHolder.dateHeader)
            viewHolder.dateText.text = DateHelper.formatDay(mediator.context, item.date)
        }

        messageView.setOnClickListener(MessageClickListener(this, messageStatus, item, messageView))
    }
}
