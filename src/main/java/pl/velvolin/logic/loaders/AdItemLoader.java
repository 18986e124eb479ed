/*
 * Fetches one ad on the loader's background thread and never throws: it asks the ad's address for
 * its JSON form, reads the body into an AdItem with Jackson, and wraps the outcome in an
 * AsyncResult, turning any failure into an error result.
 */
package pl.velvolin.logic.loaders;

import android.content.Context;
import android.net.Uri;

import core.android.base.loaders.BaseLoader;

import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.data.ad.AdItem;

/**
 * Loads an ad from its address, as JSON.
 */
public class AdItemLoader extends BaseLoader<AsyncResult<AdItem>> {
    private final String url;

    public AdItemLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public AsyncResult<AdItem> loadInBackground() {
        try {
            // Adds json=1 to whatever query the address already has, e.g. /ad/7?x=2 becomes
            // /ad/7?x=2&json=1.
            String jsonUrl = Uri.parse(url).buildUpon().appendQueryParameter("json", "1").build().toString();
            // The response is closed by try-with-resources once the body has been read.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(jsonUrl).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Answers outside 2xx become errors here, so only successful bodies reach the
                    // parser.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                return AsyncResult.success(new ObjectMapper().readValue(response.body().string(), AdItem.class));
            }
        } catch (Exception e) {
            return AsyncResult.error(e);
        }
    }
}
