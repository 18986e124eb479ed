/*
 * Shows an offer's photos in a ViewPager, one inflated page per photo. The constructor takes its
 * settings from the params map and starts DownloadImageList right away. That task requests
 * "getoffer", flattens the JSON "data" object into a map, and on the UI thread fills `pages`, sets
 * the page counter and the "append" button, then calls notifyDataSetChanged. When the offer is
 * marked as the user's own, each attached page gets a remove button. That button runs
 * RemovePhotoFromBulletin, which calls "user/photoremove" and drops the page from `pages` on
 * success. Both tasks change `pages` only in onPostExecute, on the UI thread, where the pager
 * callbacks also read it.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryAdapter extends PagerAdapter {

    /**
     * Set to true in onPostExecute when "my" is "1"; instantiateItem reads it each time a page is
     * attached to decide whether to show the remove button.
     */
    Boolean my = false;

    // набор данных
	Vector<ViewGroup> pages;
    /**
     * Inside the tasks' inner classes `this` is the task, so this field is what gets put into
     * mainParam under "adapter".
     */
    GalleryAdapter mySelf = this;

    Context ctx;
	utils U;
	String lang;
	String BulletinId;
	String userToken;
	ViewGroup layout;
	Boolean myBulletin;
	HashMap<String, Object> mainParam;
    MainViewPager mainPage;

	// конструктор
	public GalleryAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
		// приcваиваем переданные значения
		pages = new Vector<ViewGroup>();
		ctx = (Context) srcParams.get("context");
		U = (utils) srcParams.get("U");
		// lang, bulletinId and userToken are read with toString(), so a params map missing any of
		// these keys throws NullPointerException here.
		lang = srcParams.get("lang").toString();
		BulletinId = srcParams.get("bulletinId").toString();
		userToken = srcParams.get("userToken").toString();
		layout = (ViewGroup) srcParams.get("layout");
		myBulletin = false;
		mainParam = (HashMap<String, Object>) srcParams.get("mainParam");
        mainPage = (MainViewPager) srcParams.get("mainPage");
		// The fetch starts at construction, so getCount returns 0 until onPostExecute has filled
		// pages.
		new DownloadImageList().execute();
	}

    // инициализация страниц
    public Object instantiateItem(ViewGroup collection, int position) {
        // The stored page view is both what gets attached and the key object returned, which is
        // why isViewFromObject can compare with equals.
        final View layout = pages.get(position);
        ((ViewPager) collection).addView(layout, 0);

        if (my) {
            // Pages are inflated in onPostExecute after `my` is set, so by the time the pager
            // attaches them the flag already has its final value.
            Button buttonRemove = (Button) layout.findViewById(R.id.buttonRemove);
            buttonRemove.setVisibility(View.VISIBLE);
            buttonRemove.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Disabled to block repeat taps while the request runs;
                            // RemovePhotoFromBulletin.onPostExecute re-enables it, and the page
                            // view is passed so that task can find and remove the page.
                            v.setEnabled(false);
                            new RemovePhotoFromBulletin().execute(buttonRemove.getTag(),layout);
                        }
                    }
            );
        }

        return layout;
    }

    // позиция страницы или POSITION_NONE, если страницы больше нет
    @Override
    public int getItemPosition(Object object){
        // A page removed from pages gets POSITION_NONE, so after notifyDataSetChanged the pager
        // destroys it. Later pages report their new index: removing index 1 of three moves the old
        // index 2 to 1.
        int index = pages.indexOf (object);
        if (index == -1)
            index = POSITION_NONE;

        return index;
    }

    // удаляем страницу
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    // получим количество страниц
    @Override
    public int getCount() {
        return pages.size();
    }

    // провека связки
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    // подгружаем изображения
    public class DownloadImageList extends AsyncTask< Void, Void, HashMap<String,Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected HashMap<String,Object> doInBackground(Void... fields) {
            // сформируем данные запроса
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            // A fresh random number goes into each request; the TreeMap keeps the parameters
            // sorted by key.
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", BulletinId);

            String urlRequest = U.buildUrl("getoffer", listParam);

            String content;

            HashMap<String, Object> details = new HashMap<String, Object>();
            // URL Address
            content = U.downloadContent(urlRequest);

            try {
                JSONObject jObject = new JSONObject(content);
                // get() throws JSONException when "status" is missing, which ends as a parse
                // failure (null).
                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // equals(1) matches only an Integer 1. Any other status leaves the map empty
                // rather than null, so onPostExecute treats the offer as having no photos and
                // shows no retry dialog.
                if (jObject.get("status").equals(1)){

                    JSONObject data = jObject.getJSONObject("data");

                    // Flattens one level. Arrays become Vectors of maps whose values are all
                    // strings from getString. String and Integer values are stored as strings, and
                    // any other type is skipped.
                    Iterator<?> jKeysFirst = data.keys();
                    while (jKeysFirst.hasNext()) {
                        String keyFirst = jKeysFirst.next().toString();

                        if (data.get(keyFirst) instanceof  JSONArray) {
                            Vector<HashMap<String,Object>> detailsList = new Vector<HashMap<String,Object>>();

                            JSONArray dataList = data.getJSONArray(keyFirst);

                            for (int i=0; i<dataList.length(); i++) {
                                HashMap<String,Object> detailsSub = new HashMap<String,Object>();
                                // getJSONObject throws if an array element is not an object, so
                                // one such element turns the whole result into null.
                                JSONObject dataListSub = dataList.getJSONObject(i);

                                Iterator<?> jKeysFinal = dataListSub.keys();
                                while (jKeysFinal.hasNext()) {
                                    String keyFinal = jKeysFinal.next().toString();
                                    String valFinal = dataListSub.getString(keyFinal);
                                    detailsSub.put(keyFinal, valFinal);
                                }

                                detailsList.add(detailsSub);
                            }

                            details.put(keyFirst, detailsList);
                        } else
                        if (data.get(keyFirst) instanceof  String){
                            details.put(keyFirst, data.get(keyFirst).toString());
                        } else
                        if (data.get(keyFirst) instanceof  Integer){
                            details.put(keyFirst, data.get(keyFirst).toString());
                        }


                    }

                }
            } catch (JSONException e) {
                Log.e("--", "" + content);
                Log.e("--", "Error parse content: " + e.toString());
                details = null;
            }

            return details;
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            // A null result means the reply could not be parsed. Each tap on the refresh button
            // starts a new DownloadImageList.
            if (result == null){

                // если возникла ошибка
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The message is looked up by name, for example "error_connect_en" when lang is
                // "en", and setMessage receives the resulting resource id.
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadImageList().execute();
                    }
                });
                bld.create().show();

            } else {

                // Integers were stored as strings, so a "my" of either 1 or "1" in the JSON ends
                // up as "1" and matches here.
                if (result.containsKey("my") && result.get("my").equals("1")){
                    myBulletin = true;
                    my = true;
                    ((Button) layout.findViewById(R.id.append)).setVisibility(View.VISIBLE);
                } else {
                    ((Button) layout.findViewById(R.id.append)).setVisibility(View.GONE);
                }

                if (result != null) {

                    Vector<HashMap<String, Object>> listImages;
                    if (result.containsKey("photos")) {
                        // "photos" is expected to hold the Vector built from a JSON array; if the
                        // server sent a string there, this cast throws ClassCastException.
                        listImages = (Vector<HashMap<String, Object>>) result.get("photos");
                    } else {
                        listImages = new Vector<HashMap<String, Object>>();
                    }
                    for (int i = 0; i < listImages.size(); i++) {

                        LayoutInflater inflat  = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent; instantiateItem attaches it to the pager later.
                        final View convertView = inflat.inflate(R.layout.gallery_field, null, false);

                        // The page is added before it is filled, so pages keeps the order of the
                        // photos array.
                        pages.add((ViewGroup) convertView);

                        HashMap<String, Object> srcData = listImages.get(i);

                        Button buttonRemove = (Button) convertView.findViewById(R.id.buttonRemove);
                        ImageView imageField = (ImageView) convertView.findViewById(R.id.imageField);
                        ProgressBar imageProgress = (ProgressBar) convertView.findViewById(R.id.progress);

                        String imageUrl;
                        if (srcData.containsKey("photo-big")) {
                            imageUrl = srcData.get("photo-big").toString();
                        } else {
                            imageUrl = "";
                        }

                        if (!imageUrl.isEmpty()) {
                            // The cache is checked first. On a miss the progress bar shows, and
                            // threadDownloadImage is given the image view and progress bar to
                            // fill.
                            Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                            if (imageBitmap == null) {
                                imageProgress.setVisibility(View.VISIBLE);
                                imageField.setVisibility(View.INVISIBLE);
                                U.threadDownloadImage(imageUrl, imageField, imageProgress);
                            } else {
                                imageField.setImageBitmap(imageBitmap);
                                imageField.setVisibility(View.VISIBLE);
                                imageProgress.setVisibility(View.GONE);
                            }
                        } else {
                            imageField.setImageResource(R.drawable.no_image);
                            imageField.setVisibility(View.VISIBLE);
                            imageProgress.setVisibility(View.GONE);
                        }

                        // The photo id is kept as the button's tag so the listener set in
                        // instantiateItem can send it, with an empty string when the photo has
                        // none.
                        buttonRemove.setTag(srcData.containsKey("id") ? srcData.get("id").toString() : "");
                    }

                    // Called once after every page has been added, so the pager sees the full
                    // count in one refresh.
                    notifyDataSetChanged();

                    // Set once to "1/N", for example "1/3" for three photos, or "0/0" when there
                    // are none.
                    if (pages.size() > 0) {
                        ((TextView) layout.findViewById(R.id.titlePage)).setText("1/" + pages.size());
                    } else {
                        ((TextView) layout.findViewById(R.id.titlePage)).setText("0/0");
                    }

                    // For the user's own offer with no photos, this adapter is handed through
                    // mainParam to showAppendImage.
                    if (pages.size() <= 0 && result.containsKey("my") && result.get("my").equals("1")){
                        // в своём объявлении без фото предложим добавить фотографии
                        mainParam.put("adapter", mySelf);
                        APICommands.showAppendImage(mainParam);


                    }

                }

                (layout).findViewById(R.id.blockLayer).setVisibility(View.GONE);
            }
        }


    }

    // удаляем фото из обьявления
    public class RemovePhotoFromBulletin extends AsyncTask<Object, Void, HashMap<String,Object>> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes values written in
         * doInBackground visible in onPostExecute.
         */
        String imageId;
        ViewGroup layoutImage;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected HashMap<String,Object> doInBackground(Object... fields) {

            // execute must receive the photo id string and the page view, in that order, or these
            // casts throw.
            imageId = (String) fields[0];
            layoutImage = (ViewGroup) fields[1];

            // сформируем данные запроса
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", BulletinId);
            listParam.put("photoId", imageId);

            String urlRequest = U.buildUrl("user/photoremove", listParam);

            String content;

            HashMap<String, Object> details = new HashMap<String, Object>();
            // URL Address
            content = U.downloadContent(urlRequest);

            try {
                JSONObject jObject = new JSONObject(content);
                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // If status is not 1, errorMessage is read with get(). When that key is missing it
                // throws, the result becomes null, and no dialog is shown.
                if (jObject.get("status").equals(1)){
                    details.put("removed", "true");
                } else {
                    details.put("message", jObject.get("errorMessage").toString());
                }

            } catch (JSONException e) {
                Log.e("--", "" + content);
                Log.e("--", "Error parse content: " + e.toString());
                details = null;
            }

            return details;
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            // Re-enabled in every outcome, including a null result, where nothing else happens.
            layoutImage.findViewById(R.id.buttonRemove).setEnabled(true);
            if (result != null){

                if (result.containsKey("removed") && result.get("removed").equals("true")) {
                    // getItemPosition finds the page by equals. Removing it and notifying makes
                    // the pager destroy that page on the next refresh.
                    pages.remove(getItemPosition(layoutImage));
                    notifyDataSetChanged();
                } else {

                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(result.containsKey("message") ? result.get("message").toString() : "");
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                }

            }
        }


    }

}
