/*
 * Shows the user's message threads fetched from the server. The constructor starts a
 * DownloadContactList task right away. Its background step requests "user/message" with the user
 * token and turns the JSON "data" object into records keyed by integer id. onPostExecute then
 * swaps those records into the adapter and refreshes the list. getView binds each record through a
 * ViewHolder, which fills the texts and shows either a cached avatar or a progress spinner while
 * U.threadDownloadImage is given the adapter. A status of "4" clears the stored token and restarts
 * the activity, and a parse failure offers a retry dialog.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends ExampleList {
    /**
     * ctx and layout come from the "context" and "layout" params. onPostExecute needs ctx to be an
     * Activity and layout to contain R.id.blockLayer.
     */
    Context ctx;
    ViewGroup layout;
    String userToken;

    public ContactAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        super(srcData, srcParams);
        ctx = (Context) srcParams.get("context");
        layout = (ViewGroup) srcParams.get("layout");
        // srcParams must hold "userToken", because toString on a missing value throws a
        // NullPointerException.
        userToken = srcParams.get("userToken").toString();

        // The request starts inside the constructor, so the list shows srcData until onPostExecute
        // replaces it with the server records.
        DownloadContactList downloadContactList = new DownloadContactList();
        downloadContactList.execute();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated from the "layoutItem" param only when no recycled view is offered.
        // Otherwise the holder that the ViewHolder constructor stored as the view's tag is reused,
        // which skips the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context"))
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate((Integer) params.get("layoutItem"),
                    parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> curField = data.get(position);
        // A new map is built for each row to hand feelInfo the U object and this adapter, which
        // are passed on to the image download.
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("U", U);
        curParam.put("adapter", this);
        holder.feelInfo(curField, curParam);

        return convertView;
    }

    class ViewHolder {
        TextView summary;
        TextView lastMessage;
        TextView date;
        ImageView imageLeft;
        ProgressBar imageProgress;
        TextView count;

        ViewHolder(View srcView) {
            summary = (TextView) srcView.findViewById(R.id.summary);
            lastMessage = (TextView) srcView.findViewById(R.id.lastMessage);
            date = (TextView) srcView.findViewById(R.id.date);
            imageLeft = (ImageView) srcView.findViewById(R.id.imageLeft);
            imageProgress = (ProgressBar) srcView.findViewById(R.id.progress);
            count = (TextView) srcView.findViewById(R.id.countM);

            // Storing the holder as the tag is what lets getView recover it from a recycled
            // convertView.
            srcView.setTag(this);
        }

        /**
         * Each record must hold "text", "name" and "new_messages", since each is read with
         * toString. "avatar" is optional.
         */
        public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
            BaseAdapter adapter = (BaseAdapter) srcParam.get("adapter");
            utils U = (utils) srcParam.get("U");

            String message = srcData.get("text").toString();
            // Carriage returns and line feeds are deleted rather than replaced, so "Hi\nthere"
            // shows as "Hithere" on a single line.
            summary.setText(message.replaceAll("[\r\n]",""));
            lastMessage.setText(srcData.get("name").toString());
            // A new_messages value of "3" is shown as "(3)".
            count.setText("(" + srcData.get("new_messages").toString() + ")");

            String imageUrl = "";
            if (srcData.containsKey("avatar")) {
                imageUrl = srcData.get("avatar").toString();
            }
            if (!imageUrl.equals("")) {
                // A null bitmap means the avatar is not cached yet. The spinner is shown and the
                // image is made INVISIBLE, keeping its space, while a download is started. Each
                // setVisibility call runs only when the state actually differs.
                Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                if (imageBitmap == null) {
                    if (imageProgress.getVisibility() != View.VISIBLE) {
                        imageProgress.setVisibility(View.VISIBLE);
                    }
                    if (imageLeft.getVisibility() != View.INVISIBLE) {
                        imageLeft.setVisibility(View.INVISIBLE);
                    }
                    U.threadDownloadImage(imageUrl, adapter);
                } else {
                    imageLeft.setImageBitmap(imageBitmap);
                    if (imageLeft.getVisibility() != View.VISIBLE) {
                        imageLeft.setVisibility(View.VISIBLE);
                    }
                    if (imageProgress.getVisibility() != View.GONE) {
                        imageProgress.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no "avatar" key, or an empty value, the no_image placeholder is shown and
                // the spinner is removed from the layout.
                imageLeft.setImageResource(R.drawable.no_image);
                if (imageLeft.getVisibility() != View.VISIBLE) {
                    imageLeft.setVisibility(View.VISIBLE);
                }
                if (imageProgress.getVisibility() != View.GONE) {
                    imageProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The result is a TreeMap keyed by integer id, so values() yields records in ascending id
     * order.
     */
    public class DownloadContactList extends AsyncTask<Void, Void, TreeMap<Integer, HashMap<String, Object>>> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays "" when the response cannot be
         * parsed.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TreeMap<Integer, HashMap<String, Object>> doInBackground(Void... params) {

            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);


            TreeMap<Integer, HashMap<String, Object>> info = new TreeMap<Integer, HashMap<String, Object>>();
            String url = U.buildUrl("user/message", listParam);
            String downloadString = U.downloadContent(url);

            try {
                JSONObject jObject = new JSONObject(downloadString);
                status = jObject.get("status").toString();
                Log.e("--", "status: " + jObject.get("status").toString());
                // optString gives an empty string when "errorMessage" is absent.
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // equals(1) matches only a JSON number 1, which org.json parses as an Integer. A
                // string "1" would not match.
                if (jObject.get("status").equals(1)) {
                    JSONObject data = jObject.getJSONObject("data");

                    // Every key of "data" must be an integer string, and every value an object
                    // whose fields are all read as strings. For example,
                    // {"12":{"name":"A","text":"hi"}} becomes info[12] = {name=A, text=hi}.
                    Iterator<?> jKeysFirst = data.keys();
                    while (jKeysFirst.hasNext()) {
                        String keyFirst = jKeysFirst.next().toString();

                        HashMap<String, Object> record = new HashMap<String, Object>();
                        Iterator<?> jKeysNext = data.getJSONObject(keyFirst).keys();
                        while (jKeysNext.hasNext()) {
                            String keyNext = jKeysNext.next().toString();
                            String valueNext = data.getJSONObject(keyFirst).getString(keyNext);
                            record.put(keyNext, valueNext);
                        }
                        info.put(Integer.parseInt(keyFirst), record);
                    }
                }
                // When status is not 1, the empty map is still returned, so the list is emptied
                // instead of showing an error.
                return info;
            } catch (JSONException e) {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                // A null result makes onPostExecute show the connection-error dialog, unless
                // status was already parsed as "4".
                return null;
            }
        }

        @Override
        protected void onPostExecute(TreeMap<Integer, HashMap<String, Object>> result) {
            super.onPostExecute(result);

            // Status "4" blanks the stored user_token. Pressing Ok finishes the activity and
            // relaunches it with its own intent.
            if (status.equals("4")) {
                U.EP.putString("user_token", "").commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The message is looked up by resource name plus language, so lang "ru" resolves
                // "error_need_auth_ru".
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang,
                        "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = ((Activity) ctx).getIntent();
                                ((Activity) ctx).finish();
                                ((Activity) ctx).startActivity(intent);
                            }
                        });
                bld.create().show();
            } else if (result != null) {
                // The old data vector is replaced wholesale with the records in ascending id
                // order.
                data = new Vector<HashMap<String, Object>>(result.values());
                Log.e("-------->", "dd: " + data);
                notifyDataSetChanged();

                // The blocking overlay is hidden and busy cleared only on success, so it stays
                // visible through error dialogs.
                layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                busy = false;
            } else {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang,
                        "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang,
                        "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task is created for the retry because an AsyncTask instance can be
                        // executed only once.
                        DownloadContactList downloadContactList = new DownloadContactList();
                        downloadContactList.execute();
                    }
                });
                bld.create().show();
            }
        }

    }
}
