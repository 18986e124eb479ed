/*
 * Update prompt opened through start, with an optional flag kept in the intent: the update button
 * opens the store page for this package, and the flag decides whether the later button shows and
 * whether back just closes the screen.
 */
package pl.velvolin.app.appupdate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.garletor.torg.R

/**
 * Asks the user to update the app: the update button opens the app's store page; an optional
 * update can be put off, a required one cannot.
 */
class AppUpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update)
        val optional = intent.getBooleanExtra(EXTRA_OPTIONAL, false)
        requireViewById<Button>(R.id.updateButton).setOnClickListener {
            try {
                // Without an app for market links the ActivityNotFoundException is caught and the
                // tap does nothing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
            }
        }
        requireViewById<Button>(R.id.laterButton).apply {
            visibility = if (optional) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
    }

    override fun onBackPressed() {
        // A missing extra counts as required; back then calls finishAffinity, closing this
        // activity and those below it in the task with the same affinity.
        if (intent.getBooleanExtra(EXTRA_OPTIONAL, false)) super.onBackPressed() else finishAffinity()
    }

    companion object {
        private const val EXTRA_OPTIONAL = "optional"

        @JvmStatic
        fun start(context: Context, optional: Boolean) {
            context.startActivity(Intent(context, AppUpdateActivity::class.java).putExtra(EXTRA_OPTIONAL, optional))
        }
    }
}
