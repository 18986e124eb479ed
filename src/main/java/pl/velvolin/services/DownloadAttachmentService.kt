/*
 * Downloads an attachment from a URL and stores it in the public Downloads directory, handling
 * each request on the IntentService worker thread. onHandleIntent reads the parcelable attachment,
 * shows a progress notification and opens the stream through downloadFile. It then writes the
 * stream with saveFile, which picks a name that does not clash through createFile and closes both
 * streams. On success it shows a completed notification and registers the file with the system
 * DownloadManager; otherwise it cancels the notification and shows a toast. Outcomes pass between
 * these steps as the private SUCCESS, ERROR and ERROR_ON_SAVE codes.
 */
package pl.velvolin.services

import android.app.DownloadManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.app.NotificationManagerCompat
import com.garletor.torg.R
import injection.android.service.Injector
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import org.apache.commons.io.FilenameUtils
import pl.norravia.android.util.ToastUtils
import pl.velvolin.application.TablicaApplication
import pl.velvolin.data.DownloadAttachment
import pl.velvolin.helpers.AppLog
import pl.velvolin.helpers.MimeTypes
import pl.velvolin.logic.api.ApiConnections
import pl.velvolin.services.filedownload.DownloadNotifier
import pl.velvolin.services.filedownload.DownloadedFile
import pl.velvolin.services.filedownload.FileSaver

class DownloadAttachmentService : IntentService("DownloadAttachmentService") {

    /**
     * @param downloadAttachment [DownloadAttachment] object to download
     * @return Downloaded file stream
     */
    private fun downloadFile(downloadAttachment: DownloadAttachment) = try {
        // Any failure to open the stream, network errors included, is logged and turned into null,
        // which onHandleIntent reports as ERROR.
        ApiConnections.fileService().openStream(downloadAttachment.url)
    } catch (e: Exception) {
        AppLog.error("DownAttServ", e.message, e)
        null
    }

    override fun onCreate() {
        super.onCreate()
        Injector.inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        Injector.inject(this)
        intent?.run {
            // The double-bang throws if the intent lacks the extra, so callers should go through
            // start, which always sets it.
            val downloadAttachment: DownloadAttachment = this.getParcelableExtra<DownloadAttachment>(DOWNLOAD_ATTACHMENT_EXTRA)!!
            // Only the last path segment of the attachment's file name is kept, so a name such as
            // a/b/report.pdf is saved as report.pdf.
            val fileNameToSave = File(downloadAttachment.fileName).name
            // FilenameUtils returns an empty string when the name has no extension, and that empty
            // value is passed on to createFile, the notifier and the MIME lookup.
            val fileExtension = FilenameUtils.getExtension(fileNameToSave)
            val notifier = DownloadNotifier(this@DownloadAttachmentService, NotificationManagerCompat.from(this@DownloadAttachmentService), downloadAttachment.notificationId)
            notifier.showDownloading()
            var statusCode = SUCCESS
            var file: File? = null
            var fileLength: Int = 0
            val downloadedStream = downloadFile(downloadAttachment)
            if (downloadedStream == null) {
                statusCode = ERROR
            } else {
                val savedData = saveFile(fileNameToSave, fileExtension, downloadedStream)
                if (savedData == null) {
                    statusCode = ERROR_ON_SAVE
                } else {
                    file = savedData.file
                    fileLength = savedData.length
                }
            }

            if (statusCode == SUCCESS) {
                file?.let {
                    notifier.showDownloaded(Uri.fromFile(it), fileNameToSave, fileExtension)
                } ?: run {
                    notifier.cancel()
                    ToastUtils.show(this@DownloadAttachmentService, R.string.error_default)
                }
                // The registered name is that of the file actually written, which may carry a
                // suffix such as (1) added by createFile, and fileLength is the byte count
                // reported by FileSaver.
                notifyDownloadManager(file?.name ?: fileNameToSave, fileExtension, fileLength)
            } else {
                showMessageIfNotSuccess(statusCode)
                notifier.cancel()
            }
        }
    }

    private fun notifyDownloadManager(fileNameToSave: String, fileExtension: String, fileLength: Int) {
        val systemDownloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        try {
            // The path is rebuilt from the Downloads directory and the name, which is the same
            // directory saveFile writes into.
            val out = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fileNameToSave
            // Registering the completed download lists the file in the system downloads list, and
            // any exception here is swallowed without affecting the notification already shown.
            systemDownloadManager?.addCompletedDownload(fileNameToSave, fileNameToSave, true, MimeTypes.fromExtension(fileExtension), out, fileLength.toLong(), false)
        } catch (e: Exception) {
            //no need to show
        }
    }

    /**
     * Errors while closing are sent to the crash reporter and the log but are never rethrown, so
     * they cannot turn a finished save into a failure.
     */
    private fun closeStreams(inputStream: InputStream, outputStream: OutputStream?) {
        try {
            inputStream.close()
            outputStream?.close()
        } catch (e: Exception) {
            TablicaApplication.crashReporter().logException(e)
            AppLog.error("DownAttServ", e.message, e)
        }
    }

    private fun saveFile(fileNameToSave: String, fileExtension: String, inputStream: InputStream): DownloadedFile? {
        var outputStream: OutputStream? = null

        try {
            val targetDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // mkdirs creates the Downloads directory if needed, and its boolean result is ignored.
            targetDirectory.mkdirs()
            val outputFile = createFile(targetDirectory, fileNameToSave, fileExtension)
            val fileSaver = FileSaver(outputFile)
            outputStream = fileSaver.save(inputStream)
            // The finally block runs before this value is returned, so the streams are closed on
            // success and on failure, and any exception yields null, which becomes ERROR_ON_SAVE.
            return DownloadedFile(outputFile, fileSaver.writtenBytes())
        } catch (e: Exception) {
            AppLog.error("DownAttServ", e.message, e)
        } finally {
            closeStreams(inputStream, outputStream)
        }
        return null
    }

    /**
     * Creates a file in the given directory.
     * If a file with the same name exists, a number in brackets is added, ex: name (1).jpg
     */
    private fun createFile(targetDirectory: File, fileNameToSave: String, extension: String): File {
        //Same file name fix
        var file = File(targetDirectory, fileNameToSave)
        val baseName = FilenameUtils.getBaseName(fileNameToSave)
        var count = 1
        // Numbering starts at 1 and rises until a free name is found: if photo.jpg and photo
        // (1).jpg exist, the loop returns photo (2).jpg, and with an empty extension the result
        // is, for example, notes (1).
        while (file.exists()) {
            val name = if (extension.isEmpty()) "$baseName ($count)" else "$baseName ($count).$extension"
            file = File(targetDirectory, name)
            count++
        }
        return file
    }

    /**
     * SUCCESS matches no branch, so no toast is shown for it.
     */
    private fun showMessageIfNotSuccess(downloadManagerIntentCode: Int) {
        when (downloadManagerIntentCode) {
            ERROR_ON_SAVE -> ToastUtils.show(this, R.string.download_manager_save_error)
            ERROR -> ToastUtils.show(this, R.string.download_manager_download_error)
        }
    }

    companion object {
        private const val DOWNLOAD_ATTACHMENT_EXTRA = "downloadAttachment"
        /**
         * These outcome codes are used only inside onHandleIntent and are never put into an
         * Intent.
         */
        private const val SUCCESS = 1
        private const val ERROR = 2
        private const val ERROR_ON_SAVE = 3

        /**
         * Use this method to start this intent service when [DownloadAttachment] is part of feature
         * @param context component
         * @param downloadAttachment [DownloadAttachment] class implements [Parcelable]
         */
        fun start(context: Context, downloadAttachment: DownloadAttachment) {
            // The attachment travels as a parcelable extra under DOWNLOAD_ATTACHMENT_EXTRA, the
            // key onHandleIntent reads back.
            val intent = Intent(context, DownloadAttachmentService::class.java)
            intent.run {
                putExtra(DOWNLOAD_ATTACHMENT_EXTRA, downloadAttachment)
                context.startService(this)
            }
        }
    }
}
