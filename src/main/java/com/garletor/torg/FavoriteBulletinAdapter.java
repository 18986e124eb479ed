/*
 * Runs a list of the user's favorite bulletins that loads page by page from the
 * "user/favorite/list" endpoint and removes entries through "user/favorite/toggle". The
 * constructor wires a control button that shows or hides each row's remove button and starts
 * loading the first page. getView starts the next page when a row near the end is bound.
 * DownloadPartListBulletin appends each page to the shared data list, advances pageId and clears
 * busy, while DownloadFavoriteDetail drops a row once the server reports it is no longer a
 * favorite. ViewHolder fills one row from a record of string fields.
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

public class FavoriteBulletinAdapter extends ExampleList {
    /**
     * Whether rows show their remove button; it is flipped by the control button and reaches each
     * row as "buttonRemoveControl" the next time that row is bound.
     */
    boolean control = false;

    /**
     * Next page number to request, kept as a decimal string; it starts at "1" and grows by one
     * only after a page that yielded at least one record.
     */
    String pageId;
    String userToken;

    /**
     * Field initializers run after super(...) returns, so params is already set here; the
     * container's control, empty and blockLayer views are all looked up in this layout.
     */
    ViewGroup layout = (ViewGroup) params.get("layout");

    public FavoriteBulletinAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        super(srcData, srcParams);
        // srcParams must contain "userToken"; if it is absent, calling toString on the missing
        // value throws a NullPointerException.
        userToken = srcParams.get("userToken").toString();
        pageId = "1";

        final View.OnClickListener controlClick = new View.OnClickListener() {
            public void onClick(View v) {
                if (control == true) {
                    control=false;
                } else {
                    control=true;
                }
                // Rebinding all visible rows makes getView pass the new control value to every
                // holder, so the remove buttons appear or disappear at once.
                FavoriteBulletinAdapter.this.notifyDataSetChanged();
            }
        };
        ((Button) layout.findViewById(R.id.control)).setOnClickListener(controlClick);
        ((Button) layout.findViewById(R.id.control)).setVisibility(View.VISIBLE);

        // busy keeps two page loads from running together; it is set before each load and cleared
        // only when a non-empty page arrives.
        if (!busy) {
            busy = true;
            DownloadPartListBulletin loader = new DownloadPartListBulletin();
            loader.execute();
        }
    }

    /**
     * Removes the first record whose "id" equals srcId and then stops; records from the list
     * loader hold String values, so srcId must be a String to match. Nothing changes if no record
     * has that id.
     */
    public void removeId(String srcId) {
        for (int i =0; i < data.size(); i++) {
            HashMap<String,Object> curField = data.get(i);
            if (curField.containsKey("id") && curField.get("id").equals(srcId)) {
                data.remove(i); i--;
                break;
            }
        }
    }

    /**
     * Reuses a recycled row through the ViewHolder stored in its tag, or inflates the "layoutItem"
     * layout from params and builds a new holder, then binds the record at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(((Integer) params.get("layoutItem")).intValue(), parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> curField = data.get(position);

        // A fresh map is built on each bind so the remove listener captures this row's record; a
        // click sends that record's id to the toggle endpoint.
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("U", U);
        curParam.put("adapter", this);
        curParam.put("buttonRemoveOnClick", new View.OnClickListener() {
            public void onClick(View v) {
                DownloadFavoriteDetail loader = new DownloadFavoriteDetail();
                loader.execute(new String[]{curField.get("id").toString()});
            }
        });
        curParam.put("buttonRemoveControl", control);
        holder.feelInfo(curField, curParam);

        // Prefetch rule: with 20 records, 20 - 5 = 15, so binding any position from 16 to 19
        // starts the next page unless a load is already running.
        if (data.size() - 5 < position && !busy) {
            busy = true;
            DownloadPartListBulletin loader = new DownloadPartListBulletin();
            loader.execute();
        }

        return convertView;
    }

    // ------------------------------------downloadFavoriteDetail----------------------------------------------------
    public class DownloadFavoriteDetail extends AsyncTask<String, Void, HashMap<String, Object>> {
        String  curBulletinId;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the offer id to the toggle endpoint and returns "in_favorites" only when status is
         * 1. On any other status or a parse error it returns an empty map, and onPostExecute then
         * leaves the list alone.
         */
        protected HashMap<String, Object> doInBackground(String... params) {
            curBulletinId = params[0];
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", curBulletinId);

            HashMap<String, Object> info = new HashMap<String, Object>();
            String downloadString = U.downloadContent(U.buildUrl("user/favorite/toggle", listParam));
            try {
                JSONObject jObject = null;
                jObject = new JSONObject(downloadString);
                Log.e("--","status: "+jObject.get("status").toString());
                Log.e("--","errorMessage: "+jObject.optString("errorMessage"));

                // JSONObject.get returns an Integer for a whole JSON number, so only a numeric
                // status of 1 matches; a string "1" does not.
                if (jObject.get("status").equals(1)) {
                    JSONObject jData = jObject.getJSONObject("data");
                    info.put("in_favorites", jData.getString("in_favorites"));
                }
            } catch (JSONException ex) {
                Log.e("--", downloadString + "");
                Log.e("--", "Error parse content: " + ex.toString());
            }

            return info;
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Only a reported "0", meaning the offer is no longer a favorite, removes the row and
            // refreshes the list.
            if (result.containsKey("in_favorites") && result.get("in_favorites").equals("0")) {
                FavoriteBulletinAdapter.this.removeId(curBulletinId);
                FavoriteBulletinAdapter.this.notifyDataSetChanged();
            }
        }

    }

    // ------------------------------------downloadPartListBulletin----------------------------------------------------
    public class DownloadPartListBulletin extends AsyncTask<Void, Void, TreeMap<Integer, HashMap<String, Object>>> {
        String status = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null on a JSON error or when "offers" is an empty object, which leads to the
         * connection-error dialog. It returns an empty list when status is not 1, when total is 0
         * or less, or when "offers" is an array or a string.
         */
        protected TreeMap<Integer, HashMap<String, Object>> doInBackground(Void... params) {
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("pageId", pageId);


            TreeMap<Integer, HashMap<String, Object>> list = new TreeMap<Integer, HashMap<String, Object>>();

            String downloadString = U.downloadContent(U.buildUrl("user/favorite/list", listParam));
            try {
                JSONObject jObject = new JSONObject(downloadString);
                // Kept for onPostExecute, which treats status "4" differently from all other
                // replies.
                status = jObject.get("status").toString();

                Log.e("--","status: "+jObject.get("status").toString());
                Log.e("--","errorMessage: "+jObject.optString("errorMessage"));

                if (jObject.get("status").equals(1)) {
                    JSONObject jData = jObject.getJSONObject("data");

                    Log.e("--","total: "+jData.get("total").toString());

                    if(Integer.parseInt(jData.get("total").toString()) > 0) {
                        if (jData.get("offers") instanceof JSONObject) {
                            if (jData.getJSONObject("offers").length() <= 0) {
                                return null;
                            }
                        } else if (jData.get("offers") instanceof JSONArray) {
                            return list;
                        } else if (jData.get("offers") instanceof String) {
                            return list;
                        }

                        JSONObject jOffers = jData.getJSONObject("offers");

                        Iterator<?> jKeysOffer = jOffers.keys();
                        JSONObject curOffer;
                        String keyOffer;

                        // Each record is keyed by its offer key parsed as an Integer, so the
                        // TreeMap orders them numerically: keys "10" and "2" come out as 2, then
                        // 10. getString turns every field into text, so a number 1 is stored as
                        // "1".
                        while (jKeysOffer.hasNext()) {
                            keyOffer = jKeysOffer.next().toString();
                            curOffer = jOffers.getJSONObject(keyOffer);

                            HashMap<String, Object> record = new HashMap<String, Object>();

                            Iterator<?> jKeysCurOffer = curOffer.keys();
                            String keyCurOffer;
                            String valueCurOffer;

                            while (jKeysCurOffer.hasNext()) {
                                keyCurOffer = jKeysCurOffer.next().toString();
                                valueCurOffer = curOffer.getString(keyCurOffer);
                                record.put(keyCurOffer, valueCurOffer);
                            }

                            list.put(Integer.parseInt(keyOffer), record);

                        }
                    }
                }
            } catch (JSONException ex) {
                Log.e("--", downloadString + "");
                Log.e("--", "Error parse content: " + ex.toString());
                return null;
            }

            return list;
        }

        protected void onPostExecute(TreeMap<Integer, HashMap<String, Object>> result) {
            super.onPostExecute(result);
            // Status "4" clears the stored user_token and shows the error_need_auth message; OK
            // finishes the activity and restarts it with its own intent.
            if(status.equals("4")) {
                U.EP.putString("user_token","").commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The string resource is found by name with the language suffix, for example lang
                // "en" gives error_need_auth_en.
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = ((Activity) ctx).getIntent();
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);
                    }
                });
                bld.create().show();
            } else {
                HashMap<String, Object> curBulletin = null;
                // Records are appended in the TreeMap's ascending key order.
                if (result != null) {
                    for (Map.Entry<Integer, HashMap<String, Object>> entry : result.entrySet()) {
                        curBulletin = entry.getValue();
                        // add new bulletin to data list
                        data.add(curBulletin);
                    }

                    // busy is cleared only after a page with records. After an empty page it stays
                    // true, so getView starts no more loads.
                    if (result.size() > 0) {
                        FavoriteBulletinAdapter.this.notifyDataSetChanged();
                        busy = false;
                    }

                    if (curBulletin != null) {
                        // curBulletin is non-null exactly when the result had at least one entry,
                        // so pageId only advances past pages that returned records.
                        pageId = String.valueOf(Integer.parseInt(pageId) + 1);
                    }
                    // The empty view is shown only when the whole list is empty, not merely the
                    // latest page.
                    if (data.size() <= 0) {
                        layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    }

                    // The blocking overlay is hidden after any non-null result, even an empty one.
                    layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                } else {
                    // A null result shows the error_connect dialog; its refresh button requests
                    // the same pageId again, and busy stays true during retries.
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                    bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadPartListBulletin loader = new DownloadPartListBulletin();
                            loader.execute();
                        }
                    });
                    bld.create().show();
                }
            }
        }

    }

    // ------------------------------------viewHolder----------------------------------------------------
    static class ViewHolder {;

        /**
         * Views of one row, found once per inflated row so that rebinding needs no further
         * findViewById calls.
         */
        DPWPButton buttonRemove;
        LinearLayout backGround;

        TextView summary;
        TextView cost;
        TextView date;

        ImageView imageLeft;
        ProgressBar imageProgress;

        /**
         * The holder stores itself as the row's tag so getView can get it back when the row is
         * recycled.
         */
        ViewHolder(View v) {;
            buttonRemove = (DPWPButton) v.findViewById(R.id.buttonRemove);
            backGround =  (LinearLayout) v.findViewById(R.id.backGround);
            summary = (TextView) v.findViewById(R.id.summary);
            cost = (TextView) v.findViewById(R.id.cost);
            date = (TextView) v.findViewById(R.id.date);
            imageLeft = (ImageView) v.findViewById(R.id.imageLeft);
            imageProgress = (ProgressBar) v.findViewById(R.id.progress);

            v.setTag(this);
        }

        /**
         * Every bind resets the remove listener, button visibility, background, texts and image,
         * because a recycled row still shows the previous record's state.
         */
        public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
            BaseAdapter adapter = (BaseAdapter) srcParam.get("adapter");
            utils U = (utils) srcParam.get("U");

            // remove button
            (buttonRemove).setOnClickListener((View.OnClickListener) srcParam.get("buttonRemoveOnClick"));
            // A missing "buttonRemoveControl" entry would make this unboxing throw; getView always
            // puts one.
            if((Boolean) srcParam.get("buttonRemoveControl")) {
                buttonRemove.setVisibility(View.VISIBLE);
            } else {
                buttonRemove.setVisibility(View.GONE);
            }
            // Transparent is the default. The fix color is applied after the highlight color, so
            // it wins when both flags are "1".
            backGround.setBackgroundColor(Color.parseColor("#00000000"));

            // summary
            String textSummary = "";
            // Values arrive as strings, and the text "null" (a JSON null read with getString)
            // counts as absent.
            if (srcData.containsKey("summary") && !srcData.get("summary").equals("null")) {
                textSummary = srcData.get("summary").toString();
            }
            // The bold tags take effect because the text is passed through Html.fromHtml below.
            if (srcData.containsKey("highlight") && srcData.get("highlight").equals("1")) {
                textSummary = "<b>" + textSummary + "</b>";

                // background
                backGround.setBackgroundColor(Color.parseColor("#e7f3ff"));
            }
            if (srcData.containsKey("fix") && srcData.get("fix").equals("1")) {
                // background
                backGround.setBackgroundColor(Color.parseColor("#fce3fa"));
            }
            (summary).setText(Html.fromHtml(textSummary));

            // price
            String textPrice = ((srcData.containsKey("price") && !srcData.get("price").equals("null")) ? srcData.get("price").toString() : "") + " ";
            // Example: price "100" and currency_title "USD" give "100 USD"; with both missing the
            // text is a single space.
            textPrice += (srcData.containsKey("currency_title") && !srcData.get("currency_title").equals("null")) ? srcData.get("currency_title").toString() : "";
            (cost).setText(textPrice);

            // date
            String textDate = "";
            // The "added" value is shown exactly as received, with no date parsing.
            if (srcData.containsKey("added")) {
                textDate = srcData.get("added").toString();
            }
            (date).setText(textDate);

            // image
            String imageUrl = "";
            if (srcData.containsKey("photo-mini")) {
                imageUrl = srcData.get("photo-mini").toString();
            }

            // An empty or "null" photo-mini URL falls through to the no_image placeholder.
            if (!imageUrl.isEmpty() && !imageUrl.equals("null")) {
                Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                // Until loadBitmapFC returns the bitmap, the spinner shows and the image stays
                // INVISIBLE, so it keeps its space. threadDownloadImage is given the URL and the
                // adapter, and the image shows on a later bind once the bitmap is returned.
                if (imageBitmap == null) {
                    // Each visibility change is guarded by a check, so setVisibility runs only
                    // when the state actually differs.
                    if ((imageProgress).getVisibility() != View.VISIBLE) {
                        (imageProgress).setVisibility(View.VISIBLE);
                    }
                    if ((imageLeft).getVisibility() != View.INVISIBLE) {
                        (imageLeft).setVisibility(View.INVISIBLE);
                    }
                    U.threadDownloadImage(imageUrl, adapter);
                } else {
                    (imageLeft).setImageBitmap(imageBitmap);
                    // With a bitmap returned, the image is made visible and the spinner is removed
                    // from the layout entirely (GONE).
                    if ((imageLeft).getVisibility() != View.VISIBLE) {
                        (imageLeft).setVisibility(View.VISIBLE);
                    }
                    if ((imageProgress).getVisibility() != View.GONE) {
                        (imageProgress).setVisibility(View.GONE);
                    }
                }
            } else {
                (imageLeft).setImageResource(R.drawable.no_image);
                // The placeholder path also hides the spinner, which a recycled row may still show
                // from an earlier pending image.
                if ((imageLeft).getVisibility() != View.VISIBLE) {
                    (imageLeft).setVisibility(View.VISIBLE);
                }
                if ((imageProgress).getVisibility() != View.GONE) {
                    (imageProgress).setVisibility(View.GONE);
                }
            }
        }
    }

}
