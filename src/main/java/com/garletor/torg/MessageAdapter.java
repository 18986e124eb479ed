/*
 * Shows the conversation with one contact as a list of message bubbles and sends new messages to
 * it. The constructor reads its views, token and contact id from the params map, wires the send
 * button to SendMessage, and starts a DownloadMessageList at once. DownloadMessageList turns the
 * JSON reply's "data" object into a map of strings and lists of string maps, then replaces data
 * with the "conversation" list sorted by "added". A successful SendMessage starts a new
 * DownloadMessageList, so the whole list is reloaded after each message sent. On status "4", both
 * tasks clear the stored token and restart the activity.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends ExampleList {
    String userToken, contactId;
    Context ctx;
    ListView parentLV;
    ViewGroup layout;

    /**
     * srcParams must hold "context", "layout", "userToken", "contactId" and "ListView"; a missing
     * token or contact id throws NullPointerException on toString(). Because the download starts
     * here, layout must already contain the send button, the text field and blockLayer.
     */
    public MessageAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        super(srcData,srcParams);
        ctx = (Context)srcParams.get("context");
        layout = (ViewGroup)srcParams.get("layout");
        userToken = srcParams.get("userToken").toString();
        contactId = srcParams.get("contactId").toString();
        parentLV = (ListView)srcParams.get("ListView");
        // send message handler
        View.OnClickListener sendMessageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the next line clears the field, and it reaches
                // doInBackground as param[0]; an empty field is still sent.
                new SendMessage().execute(((EditText)layout.findViewById(R.id.messageForSend)).getText().toString());
                ((EditText)layout.findViewById(R.id.messageForSend)).setText("");
            }
        };
        ((Button)layout.findViewById(R.id.sendMessage)).setOnClickListener(sendMessageClick);
        // start refresh Messages
        new DownloadMessageList().execute();
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        // Passing data.size() scrolls toward the end of the list; since the download sorts data
        // oldest first, this shows the newest messages.
        parentLV.setSelection(data.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null) {
            // no recycled view, inflate a new item
            LayoutInflater inflater = (LayoutInflater)((Context)params.get("context")).getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Only a new view gets a ViewHolder; that constructor stores the holder as the view's
            // tag, which the else branch reads back for recycled views.
            convertView = inflater.inflate((Integer)params.get("layoutItem"),parent,false);
            holder = new ViewHolder(convertView);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        HashMap<String, Object> curField = data.get(position);
        // A fresh map is built on every call, carrying U and this adapter into feelInfo alongside
        // the row's own data.
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("U",U);
        curParam.put("adapter",this);
        holder.feelInfo(curField,curParam);
        return convertView;
    }


    class ViewHolder {
        TextView summary, date;
        LinearLayout backGround;
        ViewHolder(View srcView) {
            summary = (TextView)srcView.findViewById(R.id.summary);
            date = (TextView)srcView.findViewById(R.id.date);
            backGround = (LinearLayout) srcView.findViewById(R.id.backGround);
            srcView.setTag(this);
        }


        /**
         * Each row map needs "text", "added" and "type"; a missing "text" or "type" throws
         * NullPointerException.
         */
        public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
            BaseAdapter adapter = (BaseAdapter)srcParam.get("adapter");
            utils U = (utils)srcParam.get("U");
            String message = srcData.get("text").toString();
            summary.setText(message);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            // "added" is read as whole seconds and multiplied by 1000 into milliseconds, so "60"
            // becomes 60000 ms. A value that is not a whole number throws NumberFormatException.
            // SimpleDateFormat formats it in the device's default time zone.
            Date date1 = new Date(Long.parseLong(srcData.get("added").toString())*1000);
            date.setText(sdf.format(date1));
            // Only the exact string "in" gets the incoming style. Any other type is drawn as
            // outgoing. The margins are in pixels: incoming rows get a wider right margin (20) and
            // outgoing rows a wider left margin, so the two kinds sit on opposite sides.
            if (srcData.get("type").equals("in")) {
                backGround.setBackgroundResource(R.drawable.inc_mess);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)backGround.getLayoutParams();
                mlp.setMargins(10, 10, 20, 10);
                backGround.setLayoutParams(mlp);
            } else {
                backGround.setBackgroundResource(R.drawable.out_mess);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)backGround.getLayoutParams();
                mlp.setMargins(20, 10, 10, 10);
                backGround.setLayoutParams(mlp);
            }
        }
    }

    /**
     * status and message are written in doInBackground and read in onPostExecute. AsyncTask makes
     * those writes visible on the UI thread.
     */
    public class DownloadMessageList extends AsyncTask<Void, Void, HashMap<String, Object>> {
        String status;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object>  doInBackground(Void... param) {
            // The TreeMap hands the parameters to U.buildUrl in key order.
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("contactId", contactId);
            HashMap<String, Object> info = new HashMap<String, Object>();
            String url = U.buildUrl("user/message",listParam);
            String downloadString = U.downloadContent(url);
            try {
                JSONObject jObject  = new JSONObject(downloadString);
                // "status" must exist or get() throws; a missing "errorMessage" reads as empty.
                status = jObject.get("status").toString();
                message = jObject.optString("errorMessage");
                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // get("status").equals(1) holds only when the JSON value is the number 1. For any
                // other status, info stays an empty, non-null map, and onPostExecute decides by
                // the status string instead.
                if (jObject.get("status").equals(1) && (!jObject.isNull("data"))) {
                    JSONObject data = jObject.getJSONObject("data");
                    Iterator<?> jKeysFirst = data.keys();
                    while( jKeysFirst.hasNext() ) {
                        String keyFirst = jKeysFirst.next().toString();
                        // Only array and string values of "data" are kept; numbers, booleans and
                        // nested objects at this level are dropped.
                        if (data.get(keyFirst) instanceof JSONArray) {
                            // parse list (array) here
                            Vector<HashMap<String, Object>> record = new Vector<HashMap<String, Object>>();
                            JSONArray dataList = data.getJSONArray(keyFirst);
                            for (int i = 0; i < dataList.length(); i++) {
                                HashMap<String, Object> recordSub = new HashMap<String, Object>();
                                Iterator<?> jKeysNext = dataList.getJSONObject(i).keys();
                                while( jKeysNext.hasNext() ) {
                                    String keyNext = jKeysNext.next().toString();
                                    // getString converts numbers to text, so every field of a
                                    // message ends up a String. An array element that is not an
                                    // object makes getJSONObject throw, and the whole result
                                    // becomes null in the catch below.
                                    recordSub.put(keyNext,dataList.getJSONObject(i).getString(keyNext));
                                }
                                record.add(recordSub);
                            }
                            info.put(keyFirst,record);
                        } else if (data.get(keyFirst) instanceof String) {
                            // simple string data
                            info.put(keyFirst,data.getString(keyFirst));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("--",""+downloadString);
                Log.e("--","Error parse content: "+e.toString());
                // A null result tells onPostExecute that parsing failed. If "status" had already
                // been read, the status branches there still take precedence.
                info = null;
            }
            return info;
        }

        @Override
        protected void onPostExecute (HashMap<String, Object> result) {
            super.onPostExecute(result);
            // status stays null when the download or JSON parse failed before reading "status",
            // so that case, like a parse that failed later, shows the connect error below.
            if ((status!=null) && (status.equals("4"))) {
                // need auth
                U.EP.putString("user_token", "").commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The message resource is chosen by language suffix, so lang "en" looks up
                // error_need_auth_en in the app's string resources.
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing and restarting with the same intent reopens the screen after
                        // the token has been cleared.
                        Intent intent = ((Activity)ctx).getIntent();
                        ((Activity)ctx).finish();
                        ((Activity)ctx).startActivity(intent);
                    }
                });
                bld.create().show();
                // Returning here leaves blockLayer visible and busy unchanged, because the
                // activity is being restarted anyway.
                return;
            } else if ((status!=null) && (!status.equals("1"))) {
                // error ?
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // message comes from optString, so a reply without "errorMessage" shows an empty
                // dialog.
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                bld.create().show();
                layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                busy = false;
                return;
            } else if (result==null) {
                // error
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_"+lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task object is needed because an AsyncTask instance can be
                        // executed only once.
                        new DownloadMessageList().execute();
                    }
                });
                bld.create().show();
                return;
            } else {
                // all is ok, refresh page
                if (result.containsKey("conversation")) {
                    // The downloaded list replaces data rather than merging with it. Without a
                    // "conversation" key, the old rows stay and are only redrawn.
                    data = (Vector<HashMap<String, Object>>)result.get("conversation");
                    Collections.sort(data, new Comparator<HashMap<String, Object>>() {
                        @Override
                        public int compare(HashMap<String, Object> o1,
                                           HashMap<String, Object> o2) {
                            int res = 0;
                            // The comparison uses Integer.parseInt, so a timestamp above
                            // 2147483647 throws NumberFormatException. For "added" values 30 and
                            // 90 it returns -1, putting older messages first. Ties return 0, and
                            // Collections.sort is stable, so equal timestamps keep the server's
                            // order.
                            if (Integer.parseInt(o1.get("added").toString())>Integer.parseInt(o2.get("added").toString())) {
                                res = 1;
                            } else if (Integer.parseInt(o1.get("added").toString())<Integer.parseInt(o2.get("added").toString())) {
                                res = -1;
                            }
                            return res;
                        }
                    });
                }
                notifyDataSetChanged();
                // This branch and the server's refusal hide the block layer and clear busy; the
                // others return with them unchanged.
                layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                busy = false;
            }
        }
    }


    /**
     * Sends the text from the send button. On success it reloads the list; otherwise it shows an
     * error dialog.
     */
    public class SendMessage extends AsyncTask<String, Void, HashMap<String, Object>> {
        /**
         * Starting as "" rather than null lets onPostExecute call status.equals("4") even when no
         * response was parsed.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object>  doInBackground(String... param) {
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("contactId", contactId);
            listParam.put("text", param[0]);
            HashMap<String, Object> list = new HashMap<String, Object>();
            String url = U.buildUrl("user/messagesend",listParam);
            String downloadString = U.downloadContent(url);
            // A null download skips parsing entirely and reports a connect error through the null
            // result.
            if (downloadString==null) {
                // error
                list = null;
            } else {
                try {
                    JSONObject jObject  = new JSONObject(downloadString);
                    status = jObject.get("status").toString();
                    Log.e("--", "status: " + jObject.get("status").toString());
                    Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                    // Only the number 1 counts as success. Any other status reads "errorMessage"
                    // with get(), so a reply lacking that key throws JSONException and becomes a
                    // null result.
                    if (jObject.get("status").equals(1)) {
                        list.put("sender","true");
                    } else {
                        list.put("message",jObject.get("errorMessage").toString());
                    }
                } catch (JSONException e) {
                    Log.e("--",""+downloadString);
                    Log.e("--","Error parse content: "+e.toString());
                    list = null;
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute (HashMap<String, Object> result) {
            super.onPostExecute(result);
            // The auth check comes before the null check, because a reply with status "4" still
            // produces a non-null map holding its error message.
            if (status.equals("4")) {
                // need auth
                U.EP.putString("user_token", "").commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = ((Activity)ctx).getIntent();
                        ((Activity)ctx).finish();
                        ((Activity)ctx).startActivity(intent);
                    }
                });
                bld.create().show();
                return;
            }
            // A null result means no response or bad JSON: the connect error is shown, and the
            // layer is still hidden below.
            if (result==null) {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
                bld.setNeutralButton("OK", null);
                bld.create().show();
            } else {
                // The "sender" flag is set only on a status-1 reply. Its presence triggers a fresh
                // download instead of inserting the sent message locally.
                if ((result.containsKey("sender"))&&(result.get("sender").equals("true"))) {
                    // all ok - refresh message list
                    new DownloadMessageList().execute();
                } else {
                    // error or some other
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    // An absent "message" key yields an empty dialog rather than an exception.
                    bld.setMessage((result.containsKey("message"))?result.get("message").toString():"");
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                }
            }
            // This runs after the connect error, the success path and the server error alike; only
            // the auth branch returns before reaching it.
            layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
            busy = false;
        }
    }
}
