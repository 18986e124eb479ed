/*
 * Runs a login page in a WebView built in code. The client checks each navigation: one that starts
 * with the redirect URL argument is not loaded, and instead sets RESULT_OK with that URL and
 * finishes the activity. After each page, a host that is a WebBackHandler is told whether the view
 * can go back. goBack uses the flag the host sets, stepping back in the history or finishing the
 * activity.
 */
package pl.velvolin.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.interfaces.WebBackHandler

/**
 * Login page in a web view. Reaching the redirect URL ends the login: the activity returns it
 * with RESULT_OK. Back goes back inside the page while it can.
 */
class LoginWebFragment : Fragment() {
    private var webView: WebView? = null
    private var webViewBackAvailable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(requireContext())
        web.id = R.id.webView
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val redirectUrl = arguments?.getString(REDIRECT_URL)
                if (!redirectUrl.isNullOrEmpty() && url.startsWith(redirectUrl)) {
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra(REDIRECT_URL, url))
                    activity?.finish()
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                (activity as? WebBackHandler)?.onSetWebViewBackAvailable(view.canGoBack())
            }
        }
        webView = web
        // A fresh start needs the url argument, or !! throws. After recreation the history is
        // restored instead.
        if (savedInstanceState == null) {
            web.loadUrl(requireArguments().getString(URL)!!)
        } else {
            web.restoreState(savedInstanceState)
        }
        return web
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    fun setWebViewBackAvailable(available: Boolean) {
        webViewBackAvailable = available
    }

    fun goBack() {
        val web = webView
        // All three conditions must hold: the host-set flag, a live view and real history.
        // Otherwise the activity finishes.
        if (webViewBackAvailable && web != null && web.canGoBack()) {
            web.goBack()
            (activity as? WebBackHandler)?.onSetWebViewBackAvailable(web.canGoBack())
        } else {
            activity?.finish()
        }
    }

    companion object {
        private const val URL = "url"
        private const val REDIRECT_URL = "redirect_url"

        @JvmStatic
        fun newInstance(url: String, redirectUrl: String?) = LoginWebFragment().apply {
            arguments = Bundle().apply {
                putString(URL, url)
                putString(REDIRECT_URL, redirectUrl)
            }
        }
    }
}
