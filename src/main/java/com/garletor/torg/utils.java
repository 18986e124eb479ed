package com.garletor.torg;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Shared helpers of every page: the settings (SP/EP), the cache (CM), the server's URLs and the
 * blocking and background downloads. The server address is the string resource api_url.
 */
public class utils {

    private static final String PREFS = "torg";
    private static final int TIMEOUT = 15000;
    private static CacheManager cache;
    private static Context cacheContext;
    private final Map<String, List<Loaded>> waiting = new HashMap<String, List<Loaded>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();

    SharedPreferences SP;
    SharedPreferences.Editor EP;
    CacheManager CM;
    private final String base;

    public utils(Context ctx) {
        Context app = ctx.getApplicationContext();
        SP = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        EP = SP.edit();
        synchronized (utils.class) {
            if (cacheContext != app) {
                cache = new CacheManager(app);
                cacheContext = app;
            }
        }
        CM = cache;
        base = app.getString(R.string.api_url);
    }

    public int getRandInt() {
        return random.nextInt(Integer.MAX_VALUE);
    }

    /** base + path + "?" + the parameters in key order, keys and values URL-encoded. */
    public String buildUrl(String path, TreeMap<String, String> params) {
        StringBuilder url = new StringBuilder(base).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue();
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    /** Blocking GET of a UTF-8 text; "" on any failure. */
    public String downloadContent(String url) {
        return text(download(url, null));
    }

    /** Blocking POST of the parameters (at least one) as a form, out of the URL and so out of every log of it; the answer as downloadContent gives it. */
    public String postContent(String path, TreeMap<String, String> params) {
        String url = buildUrl(path, params);
        int query = url.indexOf('?');
        return text(download(url.substring(0, query), url.substring(query + 1)));
    }

    private static String text(byte[] body) {
        try {
            return body == null ? "" : new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Blocking download of an image; null on any failure. */
    public Bitmap downloadImage(String url) {
        byte[] body = download(url, null);
        return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    /** Loads the image into the memory cache in the background and redraws the list on success. */
    public void threadDownloadImage(String url, final BaseAdapter adapter) {
        load(url, new Loaded() {
            void show(Bitmap bmp) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Loads the image in the background, then shows it in iv and hides pb. */
    public void threadDownloadImage(String url, final ImageView iv, final ProgressBar pb) {
        load(url, new Loaded() {
            void show(Bitmap bmp) {
                iv.setImageBitmap(bmp);
                iv.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }
        });
    }

    private abstract static class Loaded {
        abstract void show(Bitmap bmp);
    }

    /** One download per URL at a time; on success the bitmap is cached, then shown on the main thread. */
    private void load(final String url, final Loaded loaded) {
        synchronized (waiting) {
            List<Loaded> list = waiting.get(url);
            if (list != null) {
                list.add(loaded);
                return;
            }
            list = new ArrayList<Loaded>();
            list.add(loaded);
            waiting.put(url, list);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bmp = downloadImage(url);
                main.post(new Runnable() {
                    public void run() {
                        final List<Loaded> list;
                        synchronized (waiting) {
                            list = waiting.remove(url);
                        }
                        if (bmp != null) {
                            CM.saveBitmapFC(url, bmp);
                            for (Loaded l : list) {
                                l.show(bmp);
                            }
                        }
                    }
                });
            }
        });
    }

    /** GET, or with a form a POST of it; the body, or null on any failure. */
    private byte[] download(String url, String form) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            if (form != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(form.getBytes("UTF-8"));
            }
            if (con.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[8192];
            for (int len; (len = in.read(buff)) != -1; ) {
                out.write(buff, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
