/*
 * Hosts a WebView with JavaScript enabled, inflated from the fragment_web layout. onCreateView
 * restores the page history after recreation, or else loads the URL argument. It then installs a
 * back callback tied to the view's lifecycle. Subclasses shape the fragment through
 * createWebViewClient and trackGoingBack and reach the views through the getters.
 */
package pl.velvolin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

/**
 * A web page in a WebView: it opens the "URL" argument with the client its subclass makes and
 * goes back through the page's history before it lets the screen close.
 */
public class JSInterfaceWebFragment extends Fragment {
    private WebView webView;
    private View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        webView = root.findViewById(R.id.webView);
        progressView = root.findViewById(R.id.webProgress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        // Saved state takes precedence over the URL argument, so recreation does not reload the
        // start page.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (getArguments() != null && getArguments().getString("URL") != null) {
            webView.loadUrl(getArguments().getString("URL"));
        }
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    trackGoingBack();
                    // The callback disables itself before passing the back press on. Otherwise the
                    // activity's onBackPressed would dispatch it to this same callback again.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Called once for each onCreateView; the default client adds no behaviour.
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    public View getProgressView() {
        return progressView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void trackGoingBack() {
    }
}
