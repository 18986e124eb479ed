package pl.velvolin.activities.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import pl.velvolin.activities.BaseActivity
import pl.velvolin.fragments.JSInterfaceWebFragment

/**
 * A web page of the marketplace ("URL", titled "title") in the fragment the subclass makes; a
 * link that a screen of this app opens is handed to that screen.
 */
open class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { title = it }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, createFragment(intent.getStringExtra("URL"), false), TAG_WEB)
                .commitNow()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    fun loadUrl(url: String) {
        (supportFragmentManager.findFragmentByTag(TAG_WEB) as JSInterfaceWebFragment?)?.webView?.loadUrl(url)
    }

    /** Opens the link in this app's screen for it, where there is one. */
    open fun checkIsThereANativeViewToHandleThisLink(url: String): Boolean {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName)
        if (packageManager.queryIntentActivities(view, 0).isEmpty()) return false
        startActivity(view)
        return true
    }

    open fun createFragment(url: String?, closeWhenStartNativeView: Boolean): JSInterfaceWebFragment =
        JSInterfaceWebFragment().apply { arguments = Bundle().apply { putString("URL", url) } }

    private companion object {
        const val TAG_WEB = "web"
    }
}
