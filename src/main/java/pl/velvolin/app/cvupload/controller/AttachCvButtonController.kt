package pl.velvolin.app.cvupload.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.garletor.torg.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.app.cvupload.data.CvInfo
import pl.velvolin.app.settings.activity.AttachCvActivity
import pl.velvolin.helpers.managers.UserNameManager
import pl.velvolin.logic.api.AdDetailsApi

/**
 * The "attach CV" button of a job ad: shows the CV the user keeps on the server, asks the screen
 * to upload one, and lets the user send it with the chat message.
 */
class AttachCvButtonController<T>(
    private val context: Context,
    private val callback: T
) where T : Fragment, T : AttachCvButtonController.Callback {
    interface Callback {
        fun requestCvUpload()
        fun onChatCheckedChanged(checked: Boolean)
    }

    private val scope: CoroutineScope = MainScope()
    private var button: View? = null
    private var cvInfo: CvInfo? = null

    init {
        callback.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
        })
    }

    fun inflateButton(inflater: LayoutInflater, parent: ViewGroup) {
        button = inflater.inflate(R.layout.attach_cv_button, parent, true)
    }

    fun setup() {
        val view = button ?: return
        view.findViewById<Button>(R.id.attachCvButton).setOnClickListener { callback.requestCvUpload() }
        // The name of a kept CV opens the CV screen to change it; the page reloads the button after it.
        view.findViewById<TextView>(R.id.attachCvName).setOnClickListener {
            if (cvInfo != null) AttachCvActivity.startForResult(callback, CHANGE_CV_REQUEST)
        }
        view.findViewById<CheckBox>(R.id.attachCvCheck).setOnCheckedChangeListener { _, checked ->
            callback.onChatCheckedChanged(checked)
        }
        show()
    }

    /** Asks the server again for the user's CV. */
    fun reload() {
        if (!UserNameManager.isLoggedIn()) return
        scope.launch {
            val cv = withContext(Dispatchers.IO) {
                runCatching { AdDetailsApi.get("users/me/cv", CvInfo::class.java) }
            }
            setCvInfo(cv.getOrElse { return@launch })
        }
    }

    fun setCvInfo(cvInfo: CvInfo?) {
        this.cvInfo = cvInfo
        show()
    }

    /** Scrolling hides the hint under the button. */
    fun onScroll() {
        button?.findViewById<TextView>(R.id.attachCvHint)?.visibility = View.GONE
    }

    companion object {
        private const val CHANGE_CV_REQUEST = 5024
    }

    private fun show() {
        val view = button ?: return
        val cv = cvInfo
        view.findViewById<TextView>(R.id.attachCvName).text = cv?.name ?: context.getString(R.string.cv_none)
        val check = view.findViewById<CheckBox>(R.id.attachCvCheck)
        check.visibility = if (cv != null) View.VISIBLE else View.GONE
        if (cv == null) check.isChecked = false
    }
}
