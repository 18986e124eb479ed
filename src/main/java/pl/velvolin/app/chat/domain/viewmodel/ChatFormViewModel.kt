/*
 * Backs a chat message form by holding its attachment toggle, attachment count, typed text and
 * send button state as LiveData for the screen to observe. A picker result delivered to
 * onActivityResult sets the attachment list and the bucket id. send later packs that bucket id,
 * the text and the toggle into one request and runs it on the IO dispatcher. It then posts either
 * a one-shot success event or an error event. setAd has to be called before send, because a
 * missing ad id makes send quietly do nothing.
 */
package pl.velvolin.app.chat.domain.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.domain.AppCoroutineDispatchers
import com.garletor.torg.R
import kotlinx.coroutines.launch
import pl.velvolin.app.chat.attachments.AttachmentModel
import pl.velvolin.app.chat.domain.DataResult
import pl.velvolin.app.chat.domain.dto.AdModel2
import pl.velvolin.app.chat.domain.dto.ConversationErrorModel
import pl.velvolin.app.chat.domain.dto.MessageDetailsModel
import pl.velvolin.app.chat.domain.dto.MessageSentModel
import pl.velvolin.app.chat.domain.usecases.SendMessageRequest
import pl.velvolin.app.chat.domain.usecases.SendMessageUseCase
import pl.velvolin.data.openapi.Ad
import pl.velvolin.domain.SingleErrorEvent
import pl.velvolin.domain.SingleLiveDataEvent
import pl.velvolin.services.workers.ClearMessagesDatabaseWorker

class ChatFormViewModel(private val dispatchers: AppCoroutineDispatchers, private val sendMessageUseCase: SendMessageUseCase) : ViewModel() {
    /**
     * Read only inside the send coroutine, so its value when the coroutine runs is the one that
     * counts; if it is null, nothing is sent and no event is posted.
     */
    var adId: String? = null
    /**
     * The picker result replaces this list as a whole, and a successful send clears it in place,
     * so a list taken earlier from getFiles empties too.
     */
    private var _files: ArrayList<AttachmentModel> = ArrayList()
    private val _cvAttachmentLiveData = MutableLiveData<Boolean>()
    private val _attachmentCountLiveData = MutableLiveData<Int>()
    private val _contentTextLiveData = MutableLiveData<String>()
    private val _sendButtonStateLiveData = MutableLiveData<SendButtonState>()
    private val _messageSentLiveData = MutableLiveData<SingleLiveDataEvent<MessageSentModel>>()
    private val _errorMessageLiveData = MutableLiveData<SingleErrorEvent<Any>>()
    /**
     * Travels with the message to refer to the uploaded attachments and is reset together with the
     * file list.
     */
    private var bucketId: String? = null

    fun attachClick(attached: Boolean) {
        _cvAttachmentLiveData.value = attached
    }

    val cvAttachmentLiveData: LiveData<Boolean>
        get() = _cvAttachmentLiveData
    val attachmentCountLiveData: LiveData<Int>
        get() = _attachmentCountLiveData
    val contentTextLiveData: LiveData<String>
        get() = _contentTextLiveData
    val errorMessageLiveData: LiveData<SingleErrorEvent<Any>>
        get() = _errorMessageLiveData
    val messageSentLiveData: LiveData<SingleLiveDataEvent<MessageSentModel>>
        get() = _messageSentLiveData
    val sendButtonStateLiveData: LiveData<SendButtonState>
        get() = _sendButtonStateLiveData

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is the value of Activity.RESULT_OK, so a cancelled picker leaves the current
        // attachments as they were.
        if (-1 == resultCode) {
            // result of picking the files to attach
            if (9983 == requestCode) {
                // An OK result with no data counts as removing every attachment, so the count
                // falls to 0 and no bucket is sent.
                if (data == null) {
                    _files.clear()
                    setFilesCountOnButton()
                    bucketId = null
                } else {
                    _files = data.getParcelableArrayListExtra("filesResult")
                    setFilesCountOnButton()
                    bucketId = data.getStringExtra("filesBucketId")
                }
            }
        }
    }

    fun send(text: String, reCaptchaKey: String?) {
        // Built on the calling thread before the launch, so it holds the toggle as it stood at the
        // click, or false if attachClick was never called.
        val messageDetailsModel = MessageDetailsModel(text, bucketId, _cvAttachmentLiveData.value ?: false)
        viewModelScope.launch(dispatchers.io()) {
            val adId = adId ?: return@launch
            val params = SendMessageRequest.SendMessageParams(adId, messageDetailsModel, reCaptchaKey)
            val result = sendMessageUseCase.execute(params)
            // Only these two result types post anything; any other outcome leaves the screen
            // without feedback.
            if (result is DataResult.DataSuccess<*>) {
                val messageSentModel = result.data as MessageSentModel
                if (messageSentModel.isSuccess) {
                    _messageSentLiveData.postValue(SingleLiveDataEvent(messageSentModel))
                    _files.clear()
                    bucketId = null
                    // postValue is used because this runs on the IO dispatcher, and setValue
                    // throws when called off the main thread.
                    _attachmentCountLiveData.postValue(_files.size)
                    ClearMessagesDatabaseWorker.clear()
                } else {
                    _errorMessageLiveData.postValue(SingleErrorEvent.fromResource(R.string.conversation_error_while_sending_message))
                }
            } else if (result is DataResult.DataFailure) {
                val conversationErrorModel = result.error as ConversationErrorModel
                // Error text is chosen in order: the toID param first, then the first entry of
                // ids, then the generic resource. For example, params {"toID": "x"} post "x"
                // whatever ids holds.
                val toID = conversationErrorModel.params()?.get("toID")
                if (toID != null) {
                    _errorMessageLiveData.postValue(SingleErrorEvent.fromString(toID))
                } else {
                    val errorMessages = conversationErrorModel.ids()
                    if (errorMessages != null) {
                        _errorMessageLiveData.postValue(SingleErrorEvent.fromString(errorMessages[0]))
                    } else {
                        _errorMessageLiveData.postValue(SingleErrorEvent.fromResource(R.string.conversation_error_while_sending_message))
                    }
                }
            }
        }
    }

    fun setAd(ad: Ad) {
        AdModel2.fromAd(ad)
        // The id stored here is the one send needs.
        adId = ad.id
    }

    fun getFiles(): ArrayList<AttachmentModel> {
        return _files
    }

    fun setFilesCountOnButton() {
        // Uses setValue, so it must be called on the main thread, as it is from onActivityResult.
        _attachmentCountLiveData.value = _files.size
    }

    fun setMessageContent(content: String) {
        _contentTextLiveData.value = content
    }

    fun setSendButtonState(state: SendButtonState) {
        _sendButtonStateLiveData.value = state
    }

    /**
     * Only stored and republished for the view; this class attaches no behaviour to either state.
     */
    enum class SendButtonState {
        EXPANDED, COLLAPSED
    }

    companion object
}
