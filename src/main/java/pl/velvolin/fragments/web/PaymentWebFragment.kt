/*
 * Hosts a payment page in a WebView and turns the URLs it loads into success or error callbacks on
 * a listener found through FragmentListenerFinder. Navigation to the payments host goes to Chrome
 * Custom Tabs when Chrome is installed and enabled. Otherwise the action bar is hidden and the
 * page stays in the WebView. Every page start is logged and passed to handlePaymentUrl, which also
 * hands tel: links to the dialer. Cancelling the Chrome tab finishes the hosting activity after a
 * short delay, and going back is tracked only when the fragment was opened from posting.
 */
package pl.velvolin.fragments.web

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import app.fragment.FragmentListenerFinder
import pl.norravia.android.util.PhoneCallHelper
import pl.velvolin.application.TablicaApplication
import pl.velvolin.extensions.runDelayed
import pl.velvolin.fragments.JSInterfaceWebFragment
import pl.velvolin.helpers.AppLog
import pl.velvolin.helpers.IntentHelper
import pl.velvolin.helpers.web.ProgressInfoWithExternalPdfWebViewClient
import pl.velvolin.tracker2.event.posting.PostingQuitPromoteEvent

class PaymentWebFragment : JSInterfaceWebFragment() {
    /**
     * Bound to the looper of the thread that creates the fragment; the fallback listener uses it
     * to repeat the listener lookup on a later message.
     */
    private val handler = Handler()

    override fun createWebViewClient(): WebViewClient {
        return object : ProgressInfoWithExternalPdfWebViewClient(getProgressView()) {

            // Falls back to a listener that looks up the real one again when the result is posted
            private fun getListener(): OnPaymentResultListener {
                // Each fallback callback posts to the handler and looks the listener up again when
                // the message runs; if it is still missing, the result is dropped.
                return FragmentListenerFinder.findListener(this@PaymentWebFragment, OnPaymentResultListener::class.java) ?:
                        object : OnPaymentResultListener {
                            override fun onSuccess(sessionId: String, confirmType: String?) {
                                this@PaymentWebFragment.handler.post {
                                    (FragmentListenerFinder.findListener(this@PaymentWebFragment, OnPaymentResultListener::class.java)
                                            ?: return@post).onSuccess(sessionId, confirmType)
                                }
                            }

                            override fun onError(error: String?, description: String?) {
                                this@PaymentWebFragment.handler.post {
                                    (FragmentListenerFinder.findListener(this@PaymentWebFragment, OnPaymentResultListener::class.java)
                                            ?: return@post).onError(error, description)
                                }
                            }
                        }
            }

            override fun openExternalPdf(url: String) {
                // The PDF URL is appended as is to a hosted document viewer address and opened
                // with an external URL intent; a failure to start it is only logged.
                val gdocUrl = "https://docs.google.com/viewer?embedded=true&url=" + url
                try {
                    startActivity(IntentHelper.createUrlIntent(gdocUrl))
                } catch (ex: Exception) {
                    AppLog.logError(javaClass.simpleName, ex.toString(), ex)
                }
            }

            /**
             * Both overloads delegate to the same check, so returning true (page opened in Chrome)
             * stops the WebView from loading the URL itself.
             */
            @TargetApi(24)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest)
                    : Boolean {
                return checkAndOpenPaymentInChrome(request.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return checkAndOpenPaymentInChrome(Uri.parse(url))
            }

            // Reports the payment result encoded in the loaded URL to the listener
            fun handlePaymentUrl(url: String) {
                // A tel: URL is dialed and no payment parsing happens.
                if (checkAndOpenCallAction(url)) return

                val uri = Uri.parse(url)
                var confirmType: String? = null
                // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
                // mailto:, so such a URL is reported and otherwise ignored.
                try {
                    confirmType = uri.getQueryParameter("confirm_type")
                } catch (e: UnsupportedOperationException) {
                    TablicaApplication.crashReporter().logException(e)
                    return
                }

                val listener = getListener()

                var sessionId: String = ""
                // Every segment equal to "ok" reports success with the fourth path segment as
                // session id, provided there are at least four segments; e.g. /pay/ok/x/abc123
                // gives "abc123".
                uri.pathSegments.forEach { pathSegment ->
                    if (pathSegment == "ok" && uri.pathSegments.size > 3) {
                        sessionId = uri.pathSegments[3]
                        listener.onSuccess(sessionId, confirmType)
                    }
                }

                // Only localhost URLs are scanned for success or error segments, and the first one
                // found decides the outcome and ends the method; sessionId stays empty unless an
                // "ok" segment set it.
                if ("localhost" == uri.host) {
                    for (loadPaymentPart in uri.pathSegments) {
                        if ("success" == loadPaymentPart) {
                            // When the query names a type, success is reported only if
                            // getQueryParameter returns a non-null value for it.
                            if (uri.queryParameterNames.contains("type")) {
                                if (uri.getQueryParameter("type") != null) {
                                    listener.onSuccess(sessionId, confirmType)
                                }
                            } else {
                                listener.onSuccess(sessionId, confirmType)
                            }
                            return
                        }

                        if ("error" == loadPaymentPart) {
                            // error and error_description are read only when present, so either
                            // may reach the listener as null; an exception while reading is logged
                            // and no error is reported.
                            try {
                                val params = uri.queryParameterNames
                                var error: String? = null
                                if (params.contains("error")) {
                                    error = uri.getQueryParameter("error")
                                }
                                var errorDesc: String? = null
                                if (params.contains("error_description")) {
                                    errorDesc = uri.getQueryParameter("error_description")
                                }
                                informAboutPaymentError(listener, error, errorDesc)
                            } catch (e: Exception) {
                                AppLog.logError(javaClass.simpleName, e.toString(), e)
                            }

                            return
                        }
                    }
                }
            }


            /**
             * Result detection runs on page start, so it sees each URL the WebView actually begins
             * loading after shouldOverrideUrlLoading let it through.
             */
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                AppLog.log("WebViewUrl", url)
                handlePaymentUrl(url)
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {

                // Credentials come from the current app config and are supplied only when the
                // configured user name is non-empty.
                val config = TablicaApplication.application().configProvider().currentConfig()

                val userName = config.httpAuthUser()
                if (!userName.isNullOrEmpty()) {
                    handler.proceed(config.httpAuthUser(), config.httpAuthPassword())
                }
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }
        }
    }


    /**
     * Without arguments, or with the posting flag false, nothing is tracked.
     */
    override fun trackGoingBack() {
        val arguments = arguments
        if (arguments != null && arguments.getBoolean(ARG_FROM_POSTING)) {
            PostingQuitPromoteEvent().track(context)
        }
    }

    /**
     * sessionId is empty when no "ok" path segment was seen, and confirmType comes from the
     * confirm_type query parameter.
     */
    interface OnPaymentResultListener {
        fun onSuccess(sessionId: String, confirmType: String?)
        fun onError(error: String?, description: String?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reacts only to a Custom Tab started by checkAndOpenPaymentInChrome being cancelled; the
        // activity is finished 500 ms later, or not at all if none is attached by then.
        if (requestCode == RC_CHROME_RESULT && resultCode == Activity.RESULT_CANCELED) {
            runDelayed(500L) {
                this.activity?.finish()
            }
        }
    }

    private fun informAboutPaymentError(listener: OnPaymentResultListener?, error: String?, description: String?) {
        if (listener != null) {
            // The WebView is cleared before the error is reported; with a null listener neither
            // happens.
            getWebView().loadUrl("about:blank")
            listener.onError(error, description)
        }
    }

    private fun checkAndOpenCallAction(url: String): Boolean {
        if (context == null) {
            return false
        }

        // Every "tel:" is removed before dialing, e.g. tel:123456 dials 123456.
        if (url.startsWith("tel:")) {
            PhoneCallHelper.call(context!!, url.replace("tel:", ""))
            return true
        }
        return false
    }

    private fun hideActionBar() {
        if (activity is AppCompatActivity){
            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar?.hide()
        }
    }

    /**
     * An installed but disabled package counts as absent; a missing package throws
     * NameNotFoundException, which maps to false.
     */
    private fun isAppInstalled(pm: PackageManager, packageName: String): Boolean {
        return try {
            pm.getApplicationInfo(packageName, 0).enabled
        } catch (ex: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Returns true only when the URL is on the payments host and was handed to Chrome; each false
     * return leaves loading to the WebView, and the cases where Chrome cannot be used also hide
     * the action bar.
     */
    private fun checkAndOpenPaymentInChrome(url: Uri):Boolean {
        if (context == null) {
            return false;
        }
        if ("payments.marketplace.example" != url.host) {
            return false;
        }
        val pm = context!!.packageManager
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // The Custom Tabs intent must resolve to some activity before Chrome itself is checked by
        // package name.
        val canResolveActivity = customTabsIntent.intent.resolveActivity(pm) != null
        if (!canResolveActivity) {
            hideActionBar()
            return false
        }
        if (!isAppInstalled(pm, GOOGLE_CHROME_PACKAGE_NAME)) {
            hideActionBar()
            return false
        }

        // Pinning the package sends the tab to Chrome rather than any other browser that handles
        // Custom Tabs.
        customTabsIntent.intent.setPackage(GOOGLE_CHROME_PACKAGE_NAME)
        customTabsIntent.intent.data = url

        try {
            // Started for a result under RC_CHROME_RESULT so onActivityResult can finish the
            // activity when the user cancels.
            startActivityForResult(customTabsIntent.intent, RC_CHROME_RESULT, customTabsIntent.startAnimationBundle)
        } catch (e: ActivityNotFoundException) {
            AppLog.logException("Plutus", e)
            TablicaApplication.crashReporter().logException(e)
            hideActionBar()
            return false
        }
        return true
    }

    companion object {
        private const val GOOGLE_CHROME_PACKAGE_NAME = "com.android.chrome"
        private const val RC_CHROME_RESULT = 238
        private const val ARG_FROM_POSTING = "arg_from_posting"
        /**
         * url may be null; fromPosting decides whether trackGoingBack sends
         * PostingQuitPromoteEvent.
         */
        fun newInstance(url: String?, fromPosting: Boolean): PaymentWebFragment {
            val fragment = PaymentWebFragment()
            val args = Bundle()
            args.putString("URL", url)
            args.putBoolean(ARG_FROM_POSTING, fromPosting)
            fragment.arguments = args
            return fragment
        }
    }

}
