/*
 * Shows a web view that POSTs a transaction's payment confirmation form, then watches navigation
 * to close the host activity. newInstance stores the transaction in the arguments, initArguments
 * reads it back, and onCreateView configures the view before calling postRedirectForm. If a
 * starting page's URL contains the payment redirect URL, the activity finishes with RESULT_OK. If
 * the URL contains "cancel.do", a back event is tracked and the activity finishes with
 * RESULT_CANCELED.
 */
package pl.velvolin.app.safedeal.fragment.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garletor.torg.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import pl.norravia.android.views.FixedWebView;
import pl.norravia.base.fragment.BaseFragment;
import pl.velvolin.app.safedeal.activity.SafeDealActivity;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.config.AppConfig;
import pl.velvolin.features.safedeal.data.TransactionInProgress;
import pl.velvolin.tracker2.event.delivery.ThreeDSecureBackEvent;
import pl.velvolin.tracker2.pageview.delivery.ThreeDSecureViewEvent;

public class ThreeDSecureWebViewFragment extends BaseFragment {

	private FixedWebView webView;
	private WebSettings webSettings;

	private TransactionInProgress transaction;
	public ThreeDSecureWebViewFragment() {
	}

	public static ThreeDSecureWebViewFragment newInstance(TransactionInProgress transaction) {
		Bundle args = new Bundle();
		args.putParcelable("transaction", transaction);
		ThreeDSecureWebViewFragment fragment = new ThreeDSecureWebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initArguments() {
		super.initArguments();
		transaction = getArguments().getParcelable("transaction");
	}

	@Override
	protected void trackPageView() {
		super.trackPageView();
		new ThreeDSecureViewEvent(transaction).track(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inflatedView = inflater.inflate(R.layout.fragment_web, container, false);

		webView = (FixedWebView) inflatedView.findViewById(R.id.webView);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		AppConfig config = TablicaApplication.getInstance().getAppComponent().getConfigHolder().getConfig();

		webSettings.setUserAgentString(config.getHttpConfig().getUserAgent());

		webView.setWebViewClient(new WebViewClient() {
			// Acts when a page starts loading, so the activity finishes before the matched page is
			// shown.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Activity activity = getActivity();
				// Once the fragment is detached, getActivity returns null and the URL is ignored.
				if(activity != null) {
					// This is a substring match, so a URL that adds its own query parameters after
					// the redirect URL still counts as a match.
					if (url.contains(transaction.getPayment().getRedirect()
							.getUrl())) {
						activity.setResult(Activity.RESULT_OK, new Intent());
						activity.finish();
					} else if(url.contains("cancel.do")){
						new ThreeDSecureBackEvent(transaction.getAd(), SafeDealActivity.getTrackingSource()).track(getContext());
						activity.setResult(Activity.RESULT_CANCELED);
						activity.finish();
					}
				}
			}

		});

		webView.setWebChromeClient(new WebChromeClient());

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Requests focus on taps so that inputs inside the page can take keyboard focus;
				// returning false leaves the event to the web view.
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!view.hasFocus()) {
							view.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		postRedirectForm();

		return inflatedView;
	}

	/**
	 * Builds a form-encoded body from the confirmation form and POSTs it to the confirmation URL;
	 * form values are URL-encoded but keys are not. TermUrl is the redirect URL plus id, the
	 * transaction key and a redirect value. The id comes from the redirect params, or is the text
	 * "null" when there are no params. The redirect value is the redirect URL with all its params,
	 * and the whole TermUrl is encoded as one value. Example: form {PaReq=a b} gives
	 * "PaReq=a+b&TermUrl=...".
	 */
	private void postRedirectForm(){
		// Without a payment, nothing is loaded into the web view.
		if(transaction.getPayment() != null) {
			String url = transaction.getPayment().getConfirmation().getUrl();
			String postValues = "";
			if(transaction.getPayment().getConfirmation().getForm() != null) {
				for (Map.Entry<String, String> entry : transaction.getPayment().getConfirmation().getForm().entrySet()) {
					try {
						postValues += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
					} catch (UnsupportedEncodingException ignored) {
					}
				}
			}
			// The trailing "?" and "&" stay in place: with params {id=7}, a redirect URL R becomes
			// "R?id=7&".
			String redirectUrl = transaction.getPayment().getRedirect().getUrl() + "?";
			if (transaction.getPayment().getRedirect().getParams() != null) {
				for (Map.Entry<String, String> entry : transaction.getPayment().getRedirect().getParams().entrySet()) {
					try {
						redirectUrl += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
					} catch (UnsupportedEncodingException ignored) {
					}
				}
			}
			try {
				// The whole TermUrl is encoded once as a single form value, so its own ? and &
				// arrive as %3F and %26.
				postValues += "TermUrl=" + URLEncoder.encode(
						transaction.getPayment().getRedirect().getUrl() + "?" +
								"id=" + (transaction.getPayment().getRedirect().getParams() != null
										? transaction.getPayment().getRedirect().getParams().get("id") : null) + "&" +
								"key=" + transaction.getTransaction().getKey() + "&" +
								"redirect=" + redirectUrl
						, "UTF-8");
			} catch (UnsupportedEncodingException ignored) {
			}
			webView.postUrl(url, postValues.getBytes());
		}
	}
}
