/*
 * Keeps the attachment list for a chat message, lets the UI add or remove entries, and uploads
 * them one at a time through FileUploadUseCase. Any add or remove sets a changed flag, which
 * uploadingReady and saveEnabled combine with the view state. uploadFiles sets the state to Idle,
 * converts the attachments on the io dispatcher and hands them to proceedUploading. That method
 * reposts the list with a failure flag for each file and then posts a Success or Failure outcome.
 */
package pl.velvolin.app.chat.attachments

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.domain.AppCoroutineDispatchers
import com.norravia.common.network.NetworkResult
import com.norravia.common.network.fieldErrorMessage
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import pl.velvolin.application.TablicaApplication
import pl.velvolin.helpers.AppLog
import java.io.IOException

internal class AttachFilesViewModel(
    private val dispatchers: AppCoroutineDispatchers,
    private val uploadFilesUseCase: FileUploadUseCase,
    filesToUpload: List<AttachmentModel>?
) : ViewModel() {

    private val filesChanged = MutableLiveData(false)

    private val viewStateData = MutableLiveData<State>()
    val viewState: LiveData<State> get() = viewStateData

    private val attachmentsLiveData = MutableLiveData(filesToUpload ?: arrayListOf<AttachmentModel>())
    val filesLiveData: LiveData<List<AttachmentModel>> get() = attachmentsLiveData

    /**
     * Recomputed only when the list emits, so it stays false for the initial list and turns true
     * after the first edit.
     */
    val uploadingReady = MediatorLiveData<Boolean>().apply {
        addSource(attachmentsLiveData) { value = filesChanged.value == true }
    }

    /**
     * True only after an edit and while no upload runs; before the first upload the state is null,
     * which counts as not Idle.
     */
    val saveEnabled = MediatorLiveData<Boolean>().apply {
        addSource(viewState) { value = (viewState.value !is State.Idle) and (uploadingReady.value == true) }
        addSource(uploadingReady) { value = (viewState.value !is State.Idle) and (uploadingReady.value == true) }
    }

    fun addFiles(attachments: List<AttachmentModel>) {
        val currentFiles = attachmentsLiveData.value
        attachmentsLiveData.postValue(currentFiles?.plus(attachments))
        // Set right after postValue, so the flag already reads true when the posted list later
        // reaches uploadingReady on the main thread.
        filesChanged.value = true
    }

    fun removeFile(attachment: AttachmentModel) {
        val files = attachmentsLiveData.value
            ?.filter { file -> file != attachment }
        attachmentsLiveData.postValue(files)
        filesChanged.value = true
    }

    fun uploadFiles(context: Context) {
        viewStateData.value = State.Idle
        viewModelScope.launch(dispatchers.io) {
            try {
                val files = attachmentsLiveData.value.orEmpty().map { it.toFileDetails(context) }
                // If every file was removed after an edit, this counts as success with no id. An
                // unedited empty list goes to proceedUploading, which fails because it gets no id.
                if (uploadingReady.value == true && files.isEmpty()) {
                    viewStateData.postValue(State.Outcome.Success())
                } else {
                    proceedUploading(files)
                }
            } catch (e: IOException) {
                AppLog.error("Chat", e.localizedMessage, e)
                TablicaApplication.errorReporter.report(e)
                viewStateData.postValue(State.Outcome.Failure(e))
            }
        }
    }

    suspend fun proceedUploading(filesToUpload: List<FileDetailsModel>) {
        var attachmentId: String? = null
        var thrownException: Exception? = null

        val result = ArrayList<AttachmentModel>()
        for (file in filesToUpload) {
            val mediaType = file.mimeType?.toMediaTypeOrNull()
            val requestBody = file.bytes.toRequestBody(mediaType)
            val multipartBody = MultipartBody.Part.createFormData("file", file.fileName, requestBody)
            // Every upload after a successful one carries the id returned by it
            val uploadFileResult = uploadFilesUseCase.uploadFile(multipartBody, attachmentId)

            when (uploadFileResult) {
                is NetworkResult.Success -> {
                    // A later failure does not clear this id, so the following files still attach
                    // to the last successful upload.
                    attachmentId = uploadFileResult.data
                    result.add(file.attachment.apply {
                        uploadFailed = false
                    })
                }

                is NetworkResult.Failure -> {
                    // Only the last failure is kept. With three files where the second fails, the
                    // third still sends the first file's id, the flags become false, true, false,
                    // and Failure carries the second file's exception.
                    thrownException = when (uploadFileResult) {
                        is NetworkResult.Failure.ApiError -> AttachFileException(uploadFileResult.error.fieldErrorMessage("file"))
                        is NetworkResult.Failure.ExceptionError -> uploadFileResult.exception
                        is NetworkResult.Failure.MessageError -> AttachFileException(uploadFileResult.message)
                    }

                    result.add(file.attachment.apply {
                        uploadFailed = true
                    })
                }
            }
        }

        attachmentsLiveData.postValue(result)

        // Success needs no failure and at least one returned id, so an empty list ends in Failure
        // with a default AttachFileException.
        if (thrownException == null && attachmentId != null) {
            viewStateData.postValue(State.Outcome.Success(attachmentId))
        } else {
            viewStateData.postValue(State.Outcome.Failure(thrownException ?: AttachFileException()))
        }
    }

    companion object {

    }

    sealed class State {
        object Idle : State()

        sealed class Outcome : State() {
            /**
             * Carries the id from the last upload, or null when every file was removed.
             */
            class Success(val message: String? = null) : Outcome()
            class Failure(val exception: Exception) : Outcome()
        }
    }
}
