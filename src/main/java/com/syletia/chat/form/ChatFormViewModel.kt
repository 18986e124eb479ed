package com.syletia.chat.form

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.util.Event
import com.syletia.chat.network.models.MessageSent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.data.models.MessageDetails
import pl.velvolin.app.chat.data.models.NewMessage
import pl.velvolin.data.UploadingFile

/**
 * The form that sends the first message about an ad, shared by the ad screen and its chat form:
 * the ad, the files attached (from AttachFilesActivity, request 9983) and whether the CV goes with
 * the message.
 */
class ChatFormViewModel(private val chatApiService: ChatApiService) : ViewModel() {
    private var adId: String? = null
    private var attachCv = false
    private var files: List<UploadingFile> = emptyList()
    private val _messageSentEvent = MutableLiveData<Event<MessageSent>>()
    private val _errorEvent = MutableLiveData<Event<Exception>>()

    val messageSentEvent: LiveData<Event<MessageSent>>
        get() = _messageSentEvent
    val errorEvent: LiveData<Event<Exception>>
        get() = _errorEvent

    fun setAdId(id: String) {
        adId = id
    }

    fun setAttachmentChecked(checked: Boolean) {
        attachCv = checked
    }

    fun getFiles(): List<UploadingFile> = files

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9983 && resultCode == Activity.RESULT_OK) {
            files = data?.getParcelableArrayListExtra<UploadingFile>("filesResult").orEmpty()
        }
    }

    /**
     * Sends the text to the ad's owner with the files (the set they were uploaded into) and the
     * CV flag; a sent message empties the attachments.
     */
    fun send(text: String) {
        val adId = adId ?: return
        val details = MessageDetails(text, files.firstOrNull()?.riakId, attachCv)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val sent = chatApiService.sendFirstMessage(NewMessage(adId, details))
                files = emptyList()
                _messageSentEvent.postValue(Event(sent))
            } catch (e: Exception) {
                _errorEvent.postValue(Event(e))
            }
        }
    }
}
