/*
 * Fills a list with the child categories of one parent id. The constructor starts UpdateGetRegion
 * when the stored region is "0", then hands a catalog url and a callback to loadUrlStringCache on
 * the activity's dc. The callback parses the nested JSON catalog, appends the children of parentId
 * to data, sorts them by pos and refreshes the list. getView binds each row through ViewHolder,
 * and UpdateGetRegion sends the device's last known position to geospot, then stores and announces
 * the region id it gets back.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends ExampleList {
    /**
     * Passed on to APICommands.showListRegion when the user picks the other button in the region
     * dialog.
     */
    HashMap<String, Object> mainParam;
    /**
     * The catalog key whose children this adapter shows; it must be numeric, since it is parsed
     * here and matched against the integer keys of the parsed catalog.
     */
    int parentId;

    public CategoryAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams){
        super(srcData, srcParams);
        mainParam = (HashMap<String, Object>) srcParams.get("mainParam");
        parentId = Integer.parseInt(srcParams.get("parentId").toString());

        // The region lookup runs only while the stored region is still "0", so a successful
        // detection stops later adapters from repeating it.
        if (U.SP.getString("region","0").equals("0")) {
            UpdateGetRegion updateGetRegion = new UpdateGetRegion();
            updateGetRegion.execute();
        }


        CallBackDownloadContent callback = new CallBackDownloadContent(){
            @Override
            public void run() {
                super.run();
                String dataJSON = m_contentDataString;
                // Built as parent key -> child key -> field map, e.g.
                // {"0":{"7":{"id":"7","pos":"2"}}} gives list[0][7] = {id=7, pos=2}; TreeMaps keep
                // both levels in numeric key order.
                TreeMap<Integer, TreeMap<Integer, HashMap<String, Object>>> list = new TreeMap<Integer, TreeMap<Integer, HashMap<String, Object>>>();

                try {
                    JSONObject jObject = new JSONObject(dataJSON);
                    Log.e("--", "status: "+jObject.get("status").toString());
                    Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));

                    // When status is not 1 the map stays empty but not null, so the code below
                    // still sorts, notifies and hides the overlay with no rows added.
                    if (jObject.get("status").equals(1)) {
                        JSONObject listData = jObject.getJSONObject("data");
                        Log.e("----", "length Data: " + listData.length());
                        Iterator<?> jKeysFirst = listData.keys();
                        while( jKeysFirst.hasNext() ){
                            TreeMap<Integer, HashMap<String, Object>> listSub = new TreeMap<Integer, HashMap<String, Object>>();
                            String keyFirst = jKeysFirst.next().toString();
                            JSONObject listData_ = listData.getJSONObject(keyFirst);

                            Iterator<?> jKeysNext = listData_.keys();
                            while( jKeysNext.hasNext() ){
                                HashMap<String, Object> record = new HashMap<String, Object>();

                                String keyNext = jKeysNext.next().toString();
                                JSONObject subData = listData_.getJSONObject(keyNext);
                                Iterator<?> jKeysFinal = subData.keys();
                                while( jKeysFinal.hasNext() ){
                                    String keyFinal = jKeysFinal.next().toString();
                                    // getString turns every field into a String, which is why id
                                    // and pos are parsed back with Integer.parseInt below.
                                    String valFinal = subData.getString(keyFinal);
                                    record.put(keyFinal, valFinal);
                                }
                                listSub.put(Integer.parseInt(keyNext), record);
                            }
                            list.put(Integer.parseInt(keyFirst), listSub);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("--", ""+dataJSON);
                    Log.e("--", "Error parse content: " + e.toString());
                    // null marks a parse failure; the rows are then left unchanged and only the
                    // overlay is hidden.
                    list = null;
                }
                if (list != null) {
                    TreeMap<Integer, HashMap<String, Object>> categoryChilds = list.get(parentId);
                    if (categoryChilds != null) {
                        Iterator<Map.Entry<Integer, HashMap<String, Object>>> itEntryCat = categoryChilds.entrySet().iterator();
                        while (itEntryCat.hasNext()) {
                            Map.Entry<Integer, HashMap<String, Object>> entryCat = itEntryCat.next();
                            HashMap<String, Object> curCategory = entryCat.getValue();
                            int curCatId = 0;
                            if (curCategory.containsKey("id"))
                                curCatId = Integer.parseInt(curCategory.get("id").toString());
                            // A child whose id is itself a parent key in the catalog is marked as
                            // a group, e.g. id 7 becomes a group when list has key 7.
                            if (list.containsKey(curCatId)) {
                                curCategory.put("type", "group");
                            }
                            // Rows are appended to whatever data already holds, and the sort below
                            // orders the whole vector.
                            data.add(curCategory);
                        }
                    }
//--sort for pos param

                    Collections.sort(data, new Comparator<HashMap<String, Object>>() {
                        @Override
                        public int compare(HashMap<String, Object> v1, HashMap<String, Object> v2) {
                            // Orders ascending by numeric pos, so pos "10" comes after pos "9",
                            // which a string comparison would reverse.
                            return (Integer.parseInt(v1.get("pos").toString()) > Integer.parseInt(v2.get("pos").toString()) ? 1 : (Integer.parseInt(v1.get("pos").toString()) < Integer.parseInt(v2.get("pos").toString()) ? -1 : 0));
                        }
                    });

//--update adapter
                    notifyDataSetChanged();
                }
                ((ViewGroup)params.get("layout")).findViewById(R.id.blockLayer).setVisibility(View.GONE);
            }
        };
        // The catalog request carries no parentId or region, so every adapter asks for the whole
        // tree and picks its own branch in the callback.
        TreeMap<String, String> listParam = new TreeMap<String, String>();
        listParam.put("rand", String.valueOf(U.getRandInt()));
        listParam.put("contentScaleFactor", "1");
        listParam.put("lang", lang);

        Log.e("------>", "Start load Category URL");
        ((MainActivity)ctx).dc.loadUrlStringCache(U.buildUrl("getcatalog", listParam), "CategoryData", callback, false);
        Log.e("------>", "Finish load Category URL");
    }



    /**
     * Recycles rows through the ViewHolder stored in the view's tag. On each bind it passes the
     * context, U and this adapter to feelInfo in a new map.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout id comes from params under layoutItem; attachToRoot is false because
            // the list view adds the row itself.
            convertView = inflater.inflate((Integer) params.get("layoutItem"), parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> curField = data.get(position);
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("ctx", ctx);
        curParam.put("U", U);
        curParam.put("adapter", this);
        holder.feelInfo(curField, curParam);

        return convertView;
    }




    /**
     * Looks up a region for the device's position. The worker thread reads a last known fix, sends
     * it to geospot and returns the region id and title; onPostExecute stores the id and shows a
     * dialog. It returns null when there is no fix or the response does not parse, and an empty
     * map when the region id is not positive.
     */
    public class UpdateGetRegion extends AsyncTask<Void,Void,HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            HashMap<String, String> info = null;
            final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // Ignores all callbacks except the first fix, which stops the updates. This run never
            // waits for a fix, so without a last known location it returns null.
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }
                @Override
                public void onProviderEnabled(String provider) { }
                @Override
                public void onProviderDisabled(String provider) { }
                @Override
                public void onLocationChanged(Location location) { locationManager.removeUpdates(this); }
            };
            // Provider flags only decide which provider gets the update request below when no last
            // known location exists.
            boolean isEnableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isEnableNTW = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

//--основная часть
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnownLocation == null)
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (lastKnownLocation == null) {
                // requestLocationUpdates without a Looper argument needs a Looper on the calling
                // thread, which an AsyncTask worker lacks, so the request is posted to the UI
                // thread.
                if (isEnableGPS) {
                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                        }
                    });
                } else if (isEnableNTW) {
                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                        }
                    });
                }
            }

            if (lastKnownLocation != null) {
                // Created before the request; a non-positive region id leaves it empty, and
                // onPostExecute treats empty like null.
                info = new HashMap<String, String>();
                String s = "Location: " + lastKnownLocation.getLatitude() + " | " + lastKnownLocation.getLongitude();
                TreeMap<String, String> listParam = new TreeMap<String, String>();
                listParam.put("rand", String.valueOf(U.getRandInt()));
                listParam.put("contentScaleFactor", "1");
                listParam.put("lang",lang);
                listParam.put("latitude",String.valueOf(lastKnownLocation.getLatitude()));
                listParam.put("longitude",String.valueOf(lastKnownLocation.getLongitude()));

                String dataJSON = U.downloadContent(U.buildUrl("geospot", listParam));
                String autoRegionId = "";
                String autoRegionName = "";
                try {
                    JSONObject jObject = new JSONObject(dataJSON);
                    Log.e("--", "status: "+jObject.get("status").toString());
                    Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));
                    // Only data.regionId and data.title are read; the status is logged but not
                    // checked, so any response carrying these fields is accepted.
                    JSONObject listData = jObject.getJSONObject("data");
                    autoRegionId = listData.getString("regionId");
                    autoRegionName = listData.getString("title");
                } catch (JSONException e) {
                    Log.e("--", "Error parse content: " + e.toString());
                    return null;
                }
                // Example: regionId "0" keeps the map empty, the stored region stays "0" and the
                // next adapter construction tries again.
                if (Integer.parseInt(autoRegionId) > 0) {
                    info.put("idGeolocation", autoRegionId);
                    info.put("nameGeolocation", autoRegionName);
                }
            }

            return info;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            Log.e("-----", ": "+result);
            if (result != null && !result.isEmpty()) {
                // The detected id is saved before the dialog appears, whichever button is then
                // pressed.
                U.EP.putString("region", result.get("idGeolocation")).commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage("Приложение определило Ваш регион: " + result.get("nameGeolocation"));
                bld.setPositiveButton("Ок", null);
                bld.setNegativeButton("Сменить регион", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        APICommands.showListRegion(mainParam);
                    }
                });
                bld.create().show();
            }
        }
    }

    static class ViewHolder {
        TextView textRight;
        ImageView imageLeft;
        ProgressBar imageProgress;

        /**
         * Stores itself in the view's tag, which getView reads back for recycled rows.
         */
        ViewHolder(View srcView){
            textRight = (TextView)srcView.findViewById(R.id.textRight);
            imageLeft = (ImageView)srcView.findViewById(R.id.imageLeft);
            imageProgress = (ProgressBar)srcView.findViewById(R.id.progress);
            srcView.setTag(this);
        }

        /**
         * Sets the visibility of both image views in each branch, because a recycled row may still
         * show the image or spinner of its previous item. When U.CM.loadBitmapFC has nothing for
         * the image url, the spinner is shown and U.threadDownloadImage is called with the
         * adapter.
         */
        public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
            BaseAdapter adapter = (BaseAdapter) srcParam.get("adapter");
            utils U = (utils) srcParam.get("U");
            String textTitle = "";
            if (srcData.containsKey("title"))
                textTitle = srcData.get("title").toString();
            textRight.setText(textTitle);

            String imageUrl = "";
            if (srcData.containsKey("img"))
                imageUrl = srcData.get("img").toString();
            // An empty img value, like a missing img key, counts as no image.
            if (!imageUrl.equals("")) {
                Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                if (imageBitmap == null) {
                    imageProgress.setVisibility(View.VISIBLE);
                    imageLeft.setVisibility(View.GONE);
                    U.threadDownloadImage(imageUrl, adapter);
                } else {
                    imageLeft.setImageBitmap(imageBitmap);
                    imageLeft.setVisibility(View.VISIBLE);
                    imageProgress.setVisibility(View.GONE);
                }
            } else {
                imageLeft.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
            }
        }
    }

}
