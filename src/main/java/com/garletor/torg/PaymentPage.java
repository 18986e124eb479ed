/*
 * Loads the user's payment page as HTML and shows it in a WebView, starting as soon as the page
 * object is constructed. With no urlHref, the HTML comes from the data field of the
 * user/paymentmain JSON response. With a urlHref, the raw response of that URL is used as the
 * HTML. A link tapped inside the WebView is not opened in place: it is stored as urlHref in
 * mainParams and handed to APICommands.showListPayments.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPage extends ExamplePage {
    String userToken;
    String urlHref;
    HashMap<String, Object> mainParams;
    /**
     * Field initializers run after super(srcParams) returns, so params is already set when this
     * read happens.
     */
    ViewGroup layout = (ViewGroup)params.get("layout");

    public PaymentPage(HashMap<String, Object> srcParams) {
        super(srcParams);

        // User token
        userToken = srcParams.get("userToken").toString();
        // null when the key is absent or maps to null, which selects the user/paymentmain request.
        urlHref = (srcParams.containsKey("urlHref") && srcParams.get("urlHref")!=null?srcParams.get("urlHref").toString():null);
        mainParams = (HashMap<String, Object>) srcParams.get("mainParams");
        // The download starts from the constructor, so userToken, urlHref and mainParams must be
        // assigned before this line.
        new LoadPaymentList().execute();
    }

    // Download the payment page from the server
    public class LoadPaymentList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String pageContent = null;
            // Creating request params
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);

            // Connection to the server
            String content;
            if(urlHref!=null){
                content = U.downloadContent(urlHref);
                Log.e("===>","c: "+content);
                // The body is used as HTML unchanged, without any status check.
                pageContent = content;
            } else {
                content = U.downloadContent(U.buildUrl("user/paymentmain", listParam));
                try {
                    JSONObject jObject = new JSONObject(content);
                    Log.e("--","status: "+jObject.get("status").toString());
                    Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
                    // Only a numeric status of 1 yields content. Any other status, or a parse
                    // error, leaves pageContent null, and onPostExecute then shows the retry
                    // dialog.
                    if(jObject.get("status").equals(1)) {
                        pageContent = jObject.getString("data");
                    }
                } catch (JSONException e) {
                    Log.e("--", "" + content);
                    Log.e("--", "Error parse content: " + e.toString());
                }
            }
            return (pageContent);
        }

        // Input the result
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                WebView myWebView = (WebView) layout.findViewById(R.id.payment);
                WebSettings webSettings = myWebView.getSettings();
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setJavaScriptEnabled(true);

                myWebView.setWebViewClient(new WebViewClient() {
                    // Returning true stops the WebView from loading the link itself. The link goes
                    // through mainParams instead.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        mainParams.put("urlHref",url);
                        APICommands.showListPayments(mainParams);
                        Log.e("------------>","url: "+url);
                        return true;
                    }
                });
                // A null base URL loads the HTML as inline data, decoded as utf-8.
                myWebView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                busy = false;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
                builder.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_"+lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry builds a new task, which repeats the same request because urlHref
                        // is unchanged.
                        new LoadPaymentList().execute();
                    }
                });
                builder.create().show();
            }
        }
    }
}
