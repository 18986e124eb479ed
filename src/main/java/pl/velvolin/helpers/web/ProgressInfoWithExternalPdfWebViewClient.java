/*
 * Base WebViewClient that subclasses complete by deciding how to open a PDF; returning true stops
 * the WebView from loading the URL, while false lets it load as normal.
 */
package pl.velvolin.helpers.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress view while a page loads, and hands PDF links to openExternalPdf instead of
 * loading them.
 */
public abstract class ProgressInfoWithExternalPdfWebViewClient extends WebViewClient {
    private final View progress;

    public ProgressInfoWithExternalPdfWebViewClient(View progress) {
        this.progress = progress;
    }

    public abstract void openExternalPdf(String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The check ignores case, so ".PDF" matches too, but a URL with a query or fragment after
        // ".pdf" does not and is loaded.
        if (url.toLowerCase().endsWith(".pdf")) {
            openExternalPdf(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The progress view is optional: with null the page still loads, only without a progress
        // indicator.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
