/*
 * Runs a payment flow inside WebViewActivity and only opens URLs whose host is in the app's
 * configured host list, the fixed payment host or the payment callback host string. Before the
 * base screen is set up, onCreate checks the host of the intent's URL and calls finish when it is
 * not accepted. onNewIntent applies the same check to URLs delivered to a running instance. When a
 * callback URL is reached, checkIsThereANativeViewToHandleThisLink reads its status query value
 * and calls onSuccess or onError. Each of these puts a PaymentResult into the result intent under
 * "RESULT" and finishes the activity. The companion builds launch intents with URL, title and
 * opened-from-posting extras, and createFragment reads that flag back when building the fragment.
 */
package pl.velvolin.activities.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.application.TablicaApplication
import pl.velvolin.data.payments.PaymentErrorResult
import pl.velvolin.data.payments.PaymentResult
import pl.velvolin.fragments.JSInterfaceWebFragment
import pl.velvolin.fragments.web.PaymentWebFragment
import pl.velvolin.helpers.AppLog

class PaymentWebViewActivity : WebViewActivity(), PaymentWebFragment.OnPaymentResultListener {

    override fun onSuccess(sessionId: String, confirmType: String?) {
        // The callback path passes an empty session id here.
        val paymentResult = PaymentResult(PaymentResult.Result.Success, sessionId, confirmType)
        val data: Intent = Intent().apply { putExtra("RESULT", paymentResult) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onError(error: String?, errorDescription: String?) {
        // Both outcomes return RESULT_OK, so the caller tells success from failure by the Result
        // inside the PaymentResult.
        val paymentResult = PaymentResult(PaymentResult.Result.Fail, PaymentErrorResult(error, errorDescription))
        val data: Intent = Intent().apply { putExtra("RESULT", paymentResult) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the same "URL" key that buildIntent writes.
        val urlFromIntent = intent.getStringExtra(BUNDLE_URL)
        val uri = Uri.parse(urlFromIntent?: "")
        val uriHost = uri.host
        // A missing URL is parsed as "", which has no host, so it is rejected.
        if (!isKnownHost(uriHost)) {
            AppLog.warning("Payment", "Unknown url domain: $uriHost")
            finish()
        }
        // finish does not return from onCreate, so super.onCreate runs whether the host was
        // accepted or not.
        super.onCreate(savedInstanceState)
    }

    private fun isKnownHost(uriHost: String?): Boolean {
        // Only configured hosts, the payment service and the payment callback may be opened
        val ar = ArrayList<String>()
        // The list is rebuilt from the application config on every call.
        ar.addAll(TablicaApplication.instance().appComponent().config().urls().hosts())
        ar.add("payments.marketplace.example")
        ar.add(getString(R.string.payment_callback))
        // The match is exact and case-sensitive, so a subdomain of a listed host is not accepted
        // unless it is listed too.
        return uriHost != null && ar.contains(uriHost)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val action = intent.action
        val dataString = intent.data?.toString()
        // An intent without data is ignored.
        if (!dataString.isNullOrEmpty()) {
            AppLog.info("intent action", "$action : $dataString")
            val uriHost = Uri.parse(dataString).host
            if (!isKnownHost(uriHost)) {
                AppLog.warning("Payment", "Unknown url domain: $uriHost")
                return
            }
            loadUrl(dataString)
            // A handled callback has already finished the activity in onSuccess/onError. Otherwise
            // the activity finishes unless the base class reports a native view for the link.
            if (!checkIsThereANativeViewToHandleThisLink(dataString))
                finish()
        }
    }

    override fun checkIsThereANativeViewToHandleThisLink(url: String): Boolean {
        if (url.isNotEmpty()) {
            val uri = Uri.parse(url)
            // A payment callback URL carries the payment result in its query
            if (getString(R.string.payment_callback) == uri.host) {
                val status = uri.getQueryParameter("status")
                // For example, status=success&confirm_type=card calls onSuccess("", "card"), and
                // status=error&error=x calls onError("x", null). Any other status, or no status at
                // all, goes to the base handling.
                return when (status) {
                    "success" -> {
                        onSuccess("", uri.getQueryParameter("confirm_type"))
                        true
                    }
                    "error" -> try {
                        val keys = uri.queryParameterNames
                        // The key checks turn parameters that are absent into null.
                        val error = if (keys.contains("error")) uri.getQueryParameter("error") else null
                        val errorDescription = if (keys.contains("error_description")) uri.getQueryParameter("error_description") else null
                        onError(error, errorDescription)
                        true
                    } catch (e: Exception) {
                        AppLog.error(PaymentWebViewActivity::class.java.simpleName, e.toString(), e)
                        super.checkIsThereANativeViewToHandleThisLink(url)
                    }
                    else -> super.checkIsThereANativeViewToHandleThisLink(url)
                }
            }
        }
        // Reached for empty URLs and for hosts that are not the callback host.
        return super.checkIsThereANativeViewToHandleThisLink(url)
    }

    override fun createFragment(url: String?, closeWhenStartNativeView: Boolean): JSInterfaceWebFragment {
        // Defaults to false when the extra is absent. The closeWhenStartNativeView argument is not
        // used here.
        val openedFromPosting = intent.getBooleanExtra(CHECK_OPENED_FROM_POSTING, false)
        return PaymentWebFragment.newInstance(url, openedFromPosting)
    }

    companion object {

        private const val BUNDLE_URL = "URL"
        private const val BUNDLE_TITLE = "title"
        private const val CHECK_OPENED_FROM_POSTING = "opened_from_posting"
        private const val REQUEST_WEBVIEW_PAYMENT = 5886

        fun start(from: Activity, url: String?, title: String?, openedFromPosting: Boolean) {
            from.startActivity(buildIntent(from, url, title, openedFromPosting))
        }

        fun startForResult(from: Activity, url: String?, title: String?, openedFromPosting: Boolean) {
            from.startActivityForResult(buildIntent(from, url, title, openedFromPosting), REQUEST_WEBVIEW_PAYMENT)
        }

        fun startForResultFromFragment(from: Fragment, url: String?, title: String?, openedFromPosting: Boolean) {
            val context = from.context
            // A fragment with no context, for example one that is detached, launches nothing.
            if (context != null)
                from.startActivityForResult(buildIntent(context, url, title, openedFromPosting), REQUEST_WEBVIEW_PAYMENT)
        }

        private fun buildIntent(context: Context, url: String?, title: String?, openedFromPosting: Boolean)
                : Intent {
            val intent = Intent(context, PaymentWebViewActivity::class.java)
            intent.putExtra(BUNDLE_URL, url)
            intent.putExtra(BUNDLE_TITLE, title)
            intent.putExtra(CHECK_OPENED_FROM_POSTING, openedFromPosting)
            return intent
        }
    }
}
