/*
 * Shows the signed-in user's bulletins, loaded from the server one page at a time, with a reusable
 * holder for each row. The constructor wires the empty-list and control buttons and starts the
 * first page download. getView fills each row and asks for the next page once the user scrolls
 * within five rows of the end. The shared busy flag stops the constructor and getView from
 * starting a second page download while one is pending, and pageNum moves on after each non-empty
 * page. Row buttons start tasks that activate or deactivate one bulletin on the server, then
 * update its active field in data and redraw the list.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// My bulletin list
public class MyBulletinAdapter extends ExampleList {
    /**
     * Session token, sent as user_token with every request made by the tasks below.
     */
    String userToken;
    /**
     * Next page index sent as pageId to user/current. It starts at 1 and grows by one after each
     * page that returns at least one bulletin.
     */
    int pageNum;
    /**
     * When true, rows show their activate or deactivate button. The control button toggles it.
     */
    boolean control=false;
    Handler mainHandler = new Handler();
    /**
     * Field initializers run after super(srcData, srcParams) returns, so these reads see the
     * params set up by the superclass constructor.
     */
    Runnable showArchivBulletin = (Runnable)params.get("showArchivBulletin");
    ViewGroup layout = (ViewGroup)params.get("layout");

    public MyBulletinAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        super(srcData, srcParams);

        // User token
        userToken = srcParams.get("userToken").toString();

        pageNum=1;

        // Clicking on the empty list button shows the bulletin archive
        View.OnClickListener archivBulletinClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero delay still posts the archive Runnable to the handler's queue, so it runs
                // after this click handler returns rather than inside it.
                mainHandler.postDelayed(showArchivBulletin, 0);
            }
        };
        Button buttonEmpty = (Button)layout.findViewById(R.id.emtyList);
        buttonEmpty.setOnClickListener(archivBulletinClick);

        // Remove/show control buttons
        View.OnClickListener controlClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and notifying the adapter makes getView pass the new value to
                // every visible row as buttonRemoveControl.
                if(control){
                    control=false;
                } else {
                    control=true;
                }
                notifyDataSetChanged();
            }
        };
        Button buttonControl = (Button)layout.findViewById(R.id.control);
        buttonControl.setOnClickListener(controlClick);
        buttonControl.setVisibility(View.VISIBLE);
        // The first page is requested at once unless a download is already marked busy. The task
        // clears busy only when a non-empty page arrives.
        if(busy==false) {
            busy = true;
            DownloadPartListBulletin loadPartListBulletin = new DownloadPartListBulletin();
            loadPartListBulletin.execute();
        }
    }

    // Change field status
    public void changeStatus(String srcId, String srcStatus){
        // Linear scan that updates only the first row whose id equals srcId, compared as the
        // strings the download task stored. If no row matches, nothing changes. Callers redraw the
        // list themselves.
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, Object> curField = data.get(i);
            if (curField.containsKey("id") && curField.get("id").equals(srcId)) {
                curField.put("active", srcStatus);
                break;
            }
        }
    }

    // Inflating the view to the list
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder myViewHolder;
        // Convert view
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) ((Context)params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate((Integer)params.get("layoutItem"), parent, false);
            // The ViewHolder constructor stores itself as the view's tag, and the recycled branch
            // below reads it back from there.
            myViewHolder = new ViewHolder(convertView);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }

        // Feel container
        final HashMap<String, Object> curField = data.get(position);
        // These parameters are rebuilt on every call so the click listeners capture this row's
        // curField. A recycled view then never acts on the bulletin it showed before.
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("U",U);
        curParam.put("adapter",this);
        curParam.put("buttonActiveOnClick", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding and disabling the button blocks a second tap while the request runs. The
                // redraw after the task ends sets the buttons again from the row data.
                v.setVisibility(View.INVISIBLE);
                v.setEnabled(false);
                new ActivateBulletin().execute(curField.get("id").toString());
            }
        });
        curParam.put("buttonDisableOnClick", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                v.setEnabled(false);
                new DisableBulletin().execute(curField.get("id").toString());
            }
        });
        // The current control flag is passed as a value, so each redraw gives rows the state at
        // that moment.
        curParam.put("buttonRemoveControl",control);
        myViewHolder.feelInfo(curField, curParam);

        // Upload data when scrolling list
        if (((data.size()-5) < position) && (busy==false)) {
            busy = true;
            DownloadPartListBulletin loadPartListBulletin = new DownloadPartListBulletin();
            loadPartListBulletin.execute();
        }
        return convertView;
    }

    // Activate this bulletin
    public class ActivateBulletin extends AsyncTask<String, Void, HashMap<String,Object>> {
        /**
         * Written in doInBackground and read in onPostExecute, so the callback knows which row to
         * update.
         */
        String curBulletinId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
            curBulletinId = params[0];

            // Creating request params
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", curBulletinId);

            HashMap<String,Object> info = new HashMap<String, Object>();

            // Connection to the server
            String content = U.downloadContent(U.buildUrl("user/offerstatus/activate", listParam));
            try {
                JSONObject jObject = new JSONObject(content);
                Log.e("--","status: "+jObject.get("status").toString());
                Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
                // JSONObject.get returns the parsed value, so equals(1) matches only a numeric
                // status of 1 (an Integer). A string "1" counts as a refusal.
                if(jObject.get("status").equals(1)) {
                    info.put("active", "true");
                }
                else {
                    info.put("active", "false");
                }

            } catch (JSONException e) {
                Log.e("--", "" + content);
                Log.e("--", "Error parse content: "+e.toString());
                // A null result marks a response that could not be parsed. onPostExecute then only
                // redraws.
                info = null;
            }
            return (info);
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            // Every branch redraws, so the hidden button comes back even when the server refused.
            // Only a confirmed activation sets the row's active field to "1".
            if(result!=null){
                if(result.containsKey("active") && result.get("active").equals("true")) {
                    changeStatus(curBulletinId,"1");
                    notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    // Disable this bulletin
    public class DisableBulletin extends AsyncTask<String, Void, HashMap<String,Object>> {
        String curBulletinId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
            curBulletinId = params[0];

            // Creating request params
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", curBulletinId);

            HashMap<String,Object> info = new HashMap<String, Object>();

            // Connection to the server
            String content = U.downloadContent(U.buildUrl("user/offerstatus/deactivate", listParam));
            try {
                JSONObject jObject = new JSONObject(content);
                Log.e("--","status: "+jObject.get("status").toString());
                Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
                // Same status check as activation: only a numeric 1 counts as success.
                if(jObject.get("status").equals(1)) {
                    info.put("disable", "true");
                }
                else {
                    info.put("disable", "false");
                }

            } catch (JSONException e) {
                Log.e("--", "" + content);
                Log.e("--", "Error parse content: "+e.toString());
                info = null;
            }
            return (info);
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            if(result!=null){
                if(result.containsKey("disable") && result.get("disable").equals("true")) {
                    // active becomes "0", which feelInfo treats as inactive: it shows the activate
                    // button and uses the inactive background.
                    changeStatus(curBulletinId,"0");
                    notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    // Download bulletin list from the server
    public class DownloadPartListBulletin extends AsyncTask<Void, Void, TreeMap<Integer, HashMap<String,Object>>> {
        /**
         * Raw status text for onPostExecute. It stays empty when the response cannot be parsed, so
         * a parse failure never reaches the status "4" branch.
         */
        String status="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TreeMap<Integer, HashMap<String,Object>> doInBackground(Void... params) {
            // Creating request params
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            // pageNum is read here on the worker thread and changed only in onPostExecute, which
            // runs after this read.
            listParam.put("pageId", String.valueOf(pageNum));
            // Array for the bulletin
            TreeMap<Integer, HashMap<String,Object>> list = new TreeMap<Integer, HashMap<String,Object>>();

            // Connection to the server
            String content = U.downloadContent(U.buildUrl("user/current", listParam));
            try {
                JSONObject jObject = new JSONObject(content);
                status=jObject.get("status").toString();
                Log.e("--","status: "+jObject.get("status").toString());
                Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
                if(jObject.get("status").equals(1)) {
                    JSONObject jData = jObject.getJSONObject("data");
                    Log.e("--","total: "+jData.get("total").toString());
                    // A status other than 1, or a total of 0, returns the empty list. That adds no
                    // rows and does not advance pageNum.
                    if(Integer.parseInt(jData.get("total").toString())>0) {
                        // offers is an object keyed by offer id when there are bulletins. An empty
                        // object returns null, which onPostExecute handles like a connection
                        // failure. An array or a string returns the empty list.
                        if (jData.get("offers") instanceof JSONObject) {
                            if (jData.getJSONObject("offers").length()<=0) return null;
                        } else if (jData.get("offers") instanceof JSONArray || jData.get("offers") instanceof String){
                            return list;
                        }
                        JSONObject jOffers=jData.getJSONObject("offers");
                        Iterator<?> jKeysOffer = jOffers.keys();
                        while( jKeysOffer.hasNext() ){
                            String keyOffer = jKeysOffer.next().toString();
                            JSONObject curOffer = jOffers.getJSONObject(keyOffer);
                            HashMap<String, Object> record = new HashMap<String, Object>();
                            Iterator<?> jKeysCurOffer = curOffer.keys();
                            while( jKeysCurOffer.hasNext() ) {
                                String keyCurOffer = jKeysCurOffer.next().toString();
                                // Every value is stored as a string through getString, so active
                                // arrives as text such as "0" or "1" and a JSON null as "null".
                                // That is why feelInfo compares against those strings.
                                String valueCurOffer = curOffer.getString(keyCurOffer);
                                record.put(keyCurOffer, valueCurOffer);
                            }
                            list.put(Integer.parseInt(keyOffer), record);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("--", "" + content);
                Log.e("--", "Error parse content: "+e.toString());
                list = null;
            }
            return (list);
        }

        // Input the result
        @Override
        protected void onPostExecute(TreeMap<Integer, HashMap<String,Object>> result) {
            super.onPostExecute(result);
            // Status "4" is checked before the result: the stored user_token is blanked, and OK
            // restarts the activity with openMenu set to 3.
            if(status.equals("4")){
                U.EP.putString("user_token", "").commit();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                // Messages are looked up by resource name with the lang suffix. For example, lang
                // "en" looks up error_need_auth_en.
                builder.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The current intent is reused, so the restarted activity keeps its
                        // original extras plus openMenu.
                        Intent intent = ((Activity) ctx).getIntent();
                        intent.putExtra("openMenu", 3);
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);
                    }
                });
                builder.create().show();
            } else {
                if (result != null) {
                    // Entries are appended in ascending key order after the rows already loaded.
                    for (Map.Entry<Integer, HashMap<String, Object>> entry : result.entrySet()) {
                        HashMap<String, Object> curBulletin = entry.getValue();
                        data.add(curBulletin);
                    }
                    // Only a non-empty page advances pageNum and clears busy. After an empty page
                    // busy stays true, so scrolling starts no further downloads.
                    if (result.size() > 0) {
                        pageNum++;
                        notifyDataSetChanged();
                        busy = false;
                    }
                    // The empty-state views appear only when no bulletin has been loaded at all.
                    if (data.size() <= 0) {
                        layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.emtyList).setVisibility(View.VISIBLE);
                    }
                    // The blocking overlay is removed after any parsed page, empty or not.
                    layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                    builder.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry requests the same pageNum. busy is still true from the failed
                            // attempt, so getView starts no competing download meanwhile.
                            new DownloadPartListBulletin().execute();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById. Being static, it receives the
     * adapter and helpers through srcParam instead of an outer instance.
     */
    static class ViewHolder {
        DPWPButton buttonActive;
        DPWPButton buttonDisable;
        LinearLayout backGround;
        TextView summary;
        TextView cost;
        TextView date;
        ImageView imageLeft;
        ProgressBar imageProgress;

        ViewHolder(View srcView) {
            // Initialization of container
            buttonActive = (DPWPButton)srcView.findViewById(R.id.buttonActive);
            buttonDisable = (DPWPButton)srcView.findViewById(R.id.buttonDisable);
            backGround = (LinearLayout)srcView.findViewById(R.id.backGround);
            summary = (TextView)srcView.findViewById(R.id.summary);
            cost = (TextView)srcView.findViewById(R.id.cost);
            date = (TextView)srcView.findViewById(R.id.date);
            imageLeft = (ImageView)srcView.findViewById(R.id.imageLeft);
            imageProgress = (ProgressBar)srcView.findViewById(R.id.progress);
            srcView.setTag(this);
        }

        // Filling the container elements
        public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
            BaseAdapter adapter = (BaseAdapter)srcParam.get("adapter");
            utils U = (utils)srcParam.get("U");
            buttonDisable.setOnClickListener((View.OnClickListener)srcParam.get("buttonDisableOnClick"));
            buttonActive.setOnClickListener((View.OnClickListener)srcParam.get("buttonActiveOnClick"));
            // With control on, exactly one button shows: activate when active is "0", deactivate
            // otherwise, including when active is missing.
            if((Boolean)srcParam.get("buttonRemoveControl")==true) {
                if(srcData.containsKey("active") && srcData.get("active").equals("0")){
                    buttonDisable.setVisibility(View.GONE);
                    buttonActive.setVisibility(View.VISIBLE);
                    buttonActive.setEnabled(true);
                } else {
                    buttonActive.setVisibility(View.GONE);
                    buttonDisable.setVisibility(View.VISIBLE);
                    buttonDisable.setEnabled(true);
                }
            } else {
                buttonActive.setVisibility(View.GONE);
                buttonDisable.setVisibility(View.GONE);
            }
            // The background is reset first because the view may be recycled. Later rules
            // overwrite it in order, so the last one that applies wins: highlight, fix, inactive,
            // then the moderation states.
            backGround.setBackgroundColor(Color.parseColor("#00000000"));
            String textSummary = "";
            // "null" is what getString stored for a JSON null, so it is shown as empty text.
            if (srcData.containsKey("summary") && !srcData.get("summary").equals("null")) {
                textSummary = srcData.get("summary").toString();
            }
            if (srcData.containsKey("highlight") && !srcData.get("highlight").equals("0")) {
                // Bold tags work because the text goes through Html.fromHtml, which also
                // interprets any markup in the summary itself.
                textSummary = "<b>" + textSummary + "</b>";
                backGround.setBackgroundColor(Color.parseColor("#e7f3ff"));
            }
            if (srcData.containsKey("fix") && !srcData.get("fix").equals("0")) {
                backGround.setBackgroundColor(Color.parseColor("#fce3fa"));
            }
            summary.setText(Html.fromHtml(textSummary));

            if(srcData.containsKey("active") && srcData.get("active").equals("0")){
                backGround.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }

            String textPrice = "";
            if (srcData.containsKey("price") && !srcData.get("price").equals("null")) {
                textPrice += srcData.get("price").toString();
            }
            // The space is always added. For example, price "100" and currency_title "USD" give
            // "100 USD", and neither field gives a single space.
            textPrice += " ";
            if (srcData.containsKey("currency_title") && !srcData.get("currency_title").equals("null")) {
                textPrice += srcData.get("currency_title").toString();
            }
            cost.setText(textPrice);

            // Text color and date are reset for recycled rows before the status checks below may
            // change them.
            date.setTextColor(Color.BLACK);
            String textDate = "";
            if (srcData.containsKey("added")) {
                textDate = srcData.get("added").toString();
            }
            date.setText(textDate);
            // A negative active value is checked first, then premod, then block. Each of these
            // states hides both buttons, even when control is on.
            if(srcData.containsKey("active") && Integer.parseInt(srcData.get("active").toString()) < 0){
                backGround.setBackgroundColor(Color.parseColor("#dcdcdc"));
                date.setText("Премодерация телефона");
                date.setTextColor(Color.RED);
                buttonActive.setVisibility(View.GONE);
                buttonDisable.setVisibility(View.GONE);
            } else if(srcData.containsKey("premod") && !srcData.get("premod").equals("0")){
                backGround.setBackgroundColor(Color.parseColor("#dcdcdc"));
                date.setText("Премодерация");
                date.setTextColor(Color.RED);
                buttonActive.setVisibility(View.GONE);
                buttonDisable.setVisibility(View.GONE);
            } else if(srcData.containsKey("block") && !srcData.get("block").equals("0")){
                backGround.setBackgroundColor(Color.parseColor("#dcdcdc"));
                date.setText("Заблокировано");
                date.setTextColor(Color.RED);
                buttonActive.setVisibility(View.GONE);
                buttonDisable.setVisibility(View.GONE);
            }

            String imageUrl = "";
            if (srcData.containsKey("photo-mini")){
                imageUrl = srcData.get("photo-mini").toString();
            }
            // If loadBitmapFC returns a bitmap, it is shown at once. Otherwise the spinner
            // replaces the image and threadDownloadImage is called with the image URL and this
            // adapter.
            if (!imageUrl.isEmpty() && !imageUrl.equals("null")) {
                Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                if (imageBitmap == null) {
                    if (imageProgress.getVisibility() != View.VISIBLE) imageProgress.setVisibility(View.VISIBLE);
                    if (imageLeft.getVisibility() != View.INVISIBLE) imageLeft.setVisibility(View.INVISIBLE);
                    U.threadDownloadImage(imageUrl, adapter);
                } else {
                    imageLeft.setImageBitmap(imageBitmap);
                    if (imageLeft.getVisibility() != View.VISIBLE) imageLeft.setVisibility(View.VISIBLE);
                    if (imageProgress.getVisibility() != View.GONE) imageProgress.setVisibility(View.GONE);
                }
            } else {
                // An empty or "null" photo-mini falls back to the bundled no_image drawable.
                imageLeft.setImageResource(R.drawable.no_image);
                if (imageLeft.getVisibility() != View.VISIBLE) imageLeft.setVisibility(View.VISIBLE);
                if (imageProgress.getVisibility() != View.GONE) imageProgress.setVisibility(View.GONE);
            }
        }
    }
}
