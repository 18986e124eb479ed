/*
 * Holds the state of a first chat message to an ad's owner and sends it. The host sets the ad id,
 * ad and options; activity results add files or the CV flag; send calls the chat API off the main
 * thread and reports through one-shot Event LiveData.
 */
package com.syletia.chat.form

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.coroutines.AppCoroutineDispatchers
import com.norravia.common.util.Event
import com.syletia.chat.network.models.MessageSent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.data.models.MessageDetails
import pl.velvolin.app.chat.data.models.NewMessage
import pl.velvolin.data.UploadingFile
import pl.velvolin.helpers.managers.UserNameManager

/**
 * The first message to an ad's owner: its ad, the ready answers offered, whether the user's CV
 * goes with it; sent through the chat API.
 */
class ChatFormViewModel(
    private val chatApi: ChatApiService,
    private val dispatchers: AppCoroutineDispatchers
) : ViewModel() {
    /**
     * send does nothing until this is set.
     */
    private var adId: String? = null
    private var chatAd: ChatFormAd? = null
    /**
     * Set only by setAttachmentChecked or a CV result, and passed into MessageDetails with the
     * text.
     */
    private var attachCv = false
    /**
     * Only the first file's riakId is sent, and the list is emptied after a successful send.
     */
    private var files: List<UploadingFile> = emptyList()
    private val options = MutableLiveData<List<String>>(emptyList())
    private val sent = MutableLiveData<Event<MessageSent>>()
    private val errors = MutableLiveData<Event<Throwable>>()
    private val sending = MutableLiveData(false)

    val contactOptions: LiveData<List<String>> = options
    val messageSentEvent: LiveData<Event<MessageSent>> = sent
    val errorEvent: LiveData<Event<Throwable>> = errors
    val isSending: LiveData<Boolean> = sending
    val isAttachmentChecked: Boolean
        get() = attachCv

    fun setAdId(adId: String) {
        this.adId = adId
    }

    fun setChatAd(ad: ChatFormAd) {
        chatAd = ad
    }

    fun setContactOptions(options: List<String>) {
        this.options.value = options
    }

    /** Chat is hidden for ads whose owner takes no chat, and on the user's own ad. */
    fun isChatHidden(): Boolean {
        // With no ad set yet, chat counts as hidden.
        val ad = chatAd ?: return true
        // Example: a logged-in user whose id equals ownerId sees chat hidden even on an ad that
        // takes chat.
        return !ad.isChat || (UserNameManager.isLoggedIn() && UserNameManager.getUserId() == ad.ownerId)
    }

    fun setAttachmentChecked(checked: Boolean) {
        attachCv = checked
    }

    fun getFiles(): List<UploadingFile> = files

    /**
     * The files attached on AttachFilesActivity (request 9983) go with the message; a CV picked on
     * the CV screen (requests 9984 and 9985) too.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9983 && resultCode == Activity.RESULT_OK) {
            // A missing data intent or extra gives an empty list, replacing any files picked
            // before.
            files = data?.getParcelableArrayListExtra<UploadingFile>("filesResult").orEmpty()
        }
        // Unlike the files, the CV flag is set whatever the result code, as long as the extra is
        // there.
        if ((requestCode == 9984 || requestCode == 9985) && data?.hasExtra("cvResult") == true) {
            attachCv = true
        }
    }

    fun send(text: String) {
        val id = adId ?: return
        // The sending flag blocks a second send while one is in flight.
        if (text.isBlank() || sending.value == true) return
        sending.value = true
        viewModelScope.launch {
            val result = withContext(dispatchers.io) {
                runCatching { chatApi.sendFirstMessage(NewMessage(id, MessageDetails(text.trim(), files.firstOrNull()?.riakId, attachCv))) }
            }
            // Cleared before the result is posted, so the send button is enabled again on success
            // and failure alike.
            sending.value = false
            result.onSuccess { files = emptyList(); sent.value = Event(it) }.onFailure { errors.value = Event(it) }
        }
    }
}
