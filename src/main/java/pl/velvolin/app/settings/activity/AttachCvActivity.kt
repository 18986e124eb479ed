/*
 * Opens the system file picker, and when a file comes back reads its name and bytes. It uploads
 * them with a PUT to users/me/cv, then reads the stored record back with a GET. Success returns
 * that record with RESULT_OK. A cancelled or empty pick finishes without a result, and an upload
 * failure shows the error and also finishes without one. Fragments start it through
 * startForResult.
 */
package pl.velvolin.app.settings.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named
import pl.velvolin.app.cvupload.data.CvInfo
import pl.velvolin.helpers.ErrorHelper
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Lets the user pick a CV file, uploads it to the server and returns it as "cvResult".
 */
class AttachCvActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so a recreated activity keeps waiting for the picker it
        // already opened instead of opening another.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || uri == null) {
            finish()
            return
        }
        // Uses the provider's DISPLAY_NAME, else the uri's last path segment, else cv.
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "cv"
        lifecycleScope.launch {
            val cv = withContext(Dispatchers.IO) {
                runCatching {
                    // The whole file is read into memory; if there is no stream, the upload sends
                    // an empty body.
                    val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
                    upload(name, bytes)
                }
            }
            cv.onSuccess {
                setResult(Activity.RESULT_OK, Intent().putExtra("cvResult", it))
            }.onFailure {
                ErrorHelper.showError(this@AttachCvActivity, it)
            }
            finish()
        }
    }

    /**
     * Blocking, and runs inside the IO context. A non-2xx status makes check throw, which
     * runCatching turns into the error path.
     */
    private fun upload(name: String, bytes: ByteArray): CvInfo {
        // trimEnd avoids a double slash after the base URL. The name is percent-encoded, so "my
        // cv.pdf" becomes my%20cv.pdf.
        val url = get<String>(named("BASE_REST_API_URL")).trimEnd('/') + "/users/me/cv?name=" + android.net.Uri.encode(name)
        val request = Request.Builder().url(url).put(bytes.toRequestBody("application/octet-stream".toMediaType())).build()
        get<OkHttpClient>(named("HTTP_REST_API")).newCall(request).execute().use { response ->
            check(response.isSuccessful) { "HTTP " + response.code }
        }
        return AdDetailsApi.get("users/me/cv", CvInfo::class.java)
    }

    companion object {
        private const val PICK_FILE = 1

        @JvmStatic
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), AttachCvActivity::class.java), requestCode)
        }
    }
}
