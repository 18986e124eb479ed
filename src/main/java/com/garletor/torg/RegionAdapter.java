/*
 * Fills a list of regions, marking the row whose id equals regionId and indenting rows by
 * indentationLevel. The constructor uses a per-region cached copy of the row list if U.CM has one.
 * Otherwise DownloadListRegion loads the region map from U.CM or the "getregion" endpoint, appends
 * it to data in key order, caches the result and hides the blockLayer overlay. When no "region"
 * value is stored in U.SP, UpdateGetRegion then takes the device's last known location, asks
 * "geospot" for the matching region, and offers to switch regionId to it. Network or parse
 * failures bring up a dialog whose refresh button restarts the download.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionAdapter extends ExampleList {
    Context ctx;
    String regionId;

    /**
     * srcParams must hold "context", "regionId", "layout" and "layoutItem"; regionId is kept as a
     * string and compared with each row's id as a string.
     */
    public RegionAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        super(srcData,srcParams);

        ctx = ((Context)srcParams.get("context"));
        regionId = srcParams.get("regionId").toString();

        // The cached row list is keyed by language and regionId, so a different language or
        // regionId misses the cache and triggers a download; a hit skips the network entirely and
        // hides the overlay at once.
        Vector<HashMap<String, Object>> fromCache = (Vector<HashMap<String, Object>>)U.CM.loadObject("getregionObject" + lang + regionId);
        if (fromCache != null) {
            data = fromCache;
            ((ViewGroup)params.get("layout")).findViewById(R.id.blockLayer).setVisibility(View.GONE);
        } else {
            DownloadListRegion loader = new DownloadListRegion();
            loader.execute();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is inflated only when the list has none to recycle; the ViewHolder stores
        // itself as the row's tag, so recycled rows fetch it back instead of looking up views
        // again.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(((Integer)params.get("layoutItem")).intValue(), parent, false);
            holder = new ViewHolder(rowView);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        HashMap<String, Object> curField = data.get(position);
        // The current regionId is read on every bind, so after notifyDataSetChanged the check mark
        // follows a regionId changed by UpdateGetRegion.
        HashMap<String, Object> curParam = new HashMap<>();
        curParam.put("regionId",regionId);
        holder.feelInfo(curField,curParam);
        return rowView;
    }

    static class ViewHolder {
        TextView textRight;
        ImageView imageCheck;

        ViewHolder(View srcView) {
            textRight = (TextView) srcView.findViewById(R.id.textRight);
            imageCheck = (ImageView) srcView.findViewById(R.id.imageCheck);
            srcView.setTag(this);
        }

        public void feelInfo(HashMap<String,Object> srcData, HashMap<String,Object> srcParam) {
            String curRegionId = srcParam.get("regionId").toString();
            // A missing name or the literal string "null" both show as empty text.
            String textName = srcData.containsKey("name") && !srcData.get("name").equals("null") ? srcData.get("name").toString() : "";
            // indentationLevel is stored as a string and must hold an integer; when it is absent
            // the level is 0.
            int levelI = Integer.parseInt(srcData.containsKey("indentationLevel")?srcData.get("indentationLevel").toString():"0");

            textRight.setText(textName);
            // Level 0 gives 25sp bold with no indent, level 1 gives 20sp bold indented 10 px, and
            // any other level, for example 2 or -1, gives 18sp normal indented 20 px.
            if (levelI == 0) {
                textRight.setTextSize(25f);
                textRight.setTypeface(null, Typeface.BOLD);
                textRight.setPadding(0, 0, 0, 0);
            } else if (levelI == 1) {
                textRight.setTextSize(20f);
                textRight.setTypeface(null, Typeface.BOLD);
                textRight.setPadding(10, 0, 0, 0);
            } else {
                textRight.setTextSize(18f);
                textRight.setTypeface(null, Typeface.NORMAL);
                textRight.setPadding(20, 0, 0, 0);
            }
            // Each row must carry an id; INVISIBLE keeps the check image's space, so the text
            // stays aligned whether or not the row is selected.
            if (curRegionId.equals(srcData.get("id").toString())) {
                imageCheck.setVisibility(View.VISIBLE);
            } else {
                imageCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the region map keyed by numeric id, or null on a parse failure or on a reply whose
     * status is not 1, which makes onPostExecute show the retry dialog.
     */
    public class DownloadListRegion extends AsyncTask<Void,Void,TreeMap<Integer,HashMap<String,Object>>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected TreeMap<Integer,HashMap<String,Object>> doInBackground(Void... params) {
            TreeMap<String,String> listParam = new TreeMap<>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);

            // The raw region map is cached per language only, separate from the per-region row
            // list the constructor checks.
            TreeMap<Integer,HashMap<String,Object>> fromCache = (TreeMap<Integer,HashMap<String,Object>>)U.CM.loadObject("getregion" + lang);
            if (fromCache == null) {
                String downloadString = U.downloadContent(U.buildUrl("getregion", listParam));
                TreeMap<Integer,HashMap<String,Object>> list = new TreeMap<>();
                try {
                    JSONObject jObject = new JSONObject(downloadString);
                    Log.e("--", "status: " + jObject.get("status").toString());
                    Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                    if (jObject.get("status").equals(1)) {
                        JSONObject data = jObject.getJSONObject("data");
                        Log.e("----", "length Data: " + data.length());
                        Iterator<?> jKeysFirst = data.keys();
                        while (jKeysFirst.hasNext()) {
                            HashMap<String, Object> record = new HashMap<>();

                            final String keyFirst = jKeysFirst.next().toString();
                            JSONObject listData = data.getJSONObject(keyFirst);
                            Iterator<?> jKeysFinal = listData.keys();
                            while (jKeysFinal.hasNext()) {
                                String keyFinal = jKeysFinal.next().toString();
                                // getString coerces numbers to text, so every record value is a
                                // String.
                                String valFinal = listData.getString(keyFinal);
                                record.put(keyFinal, valFinal);
                            }
                            // Each top-level key of data becomes one record stored under the key
                            // parsed as an integer; the TreeMap then orders records numerically,
                            // so key "10" follows "2".
                            list.put(Integer.parseInt(keyFirst),record);
                        }
                        // Runs only when status is 1. Otherwise fromCache stays null and the
                        // retry dialog is shown.
                        U.CM.saveObject("getregion" + lang,list);
                        fromCache = list;
                    }
                } catch (JSONException e) {
                    Log.e("--", downloadString + "");
                    Log.e("--", "Error parse content: " + e.toString());
                    return null;
                }
            }
            return fromCache;
        }
        @Override
        protected void onPostExecute(final TreeMap<Integer,HashMap<String,Object>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Entries are appended in ascending id order to the existing data, and that list
                // is then cached under the per-region key the constructor reads.
                for (Map.Entry<Integer,HashMap<String,Object>> entry : result.entrySet()) {
                    HashMap<String,Object> curRegion = entry.getValue();
                    data.add(curRegion);
                }
                U.CM.saveObject("getregionObject" + lang + regionId,data);
                notifyDataSetChanged();
                // Location-based detection runs only when U.SP has no "region" value; the overlay
                // is hidden right after starting it, without waiting for its result.
                if (U.SP.getString("region", null) == null) {
                    new UpdateGetRegion().execute();
                }
                ((ViewGroup)params.get("layout")).findViewById(R.id.blockLayer).setVisibility(View.GONE);
            } else {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // getIdentifier turns a per-language resource name into an id, and setMessage and
                // setPositiveButton accept that id directly.
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each refresh starts a new task instance, since an AsyncTask can be
                        // executed only once.
                        new DownloadListRegion().execute();
                    }
                });
                bld.create().show();
            }
        }
    }

    /**
     * Looks up the region for the device's last known location and, when it differs from regionId,
     * asks the user whether to switch.
     */
    public class UpdateGetRegion extends AsyncTask<Void,Void,HashMap<String,String>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected HashMap<String,String> doInBackground(Void... params) {
            HashMap<String,String> info = null;
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}
                @Override
                public void onProviderEnabled(String provider) {}
                @Override
                public void onProviderDisabled(String provider) {}
                @Override
                public void onLocationChanged(Location location) {}
            };
            final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

            boolean isEnableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isEnableNTW = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // GPS is preferred; the network provider's last fix is used only when GPS has none.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnownLocation == null) { lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); }
            // requestSingleUpdate needs a Looper thread, so it runs on the UI thread.
            final String provider = isEnableGPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // With no stored fix but an enabled provider, a single update is requested; its
            // listener does nothing with the fix, and this run still returns null.
            if (lastKnownLocation == null && (isEnableGPS || isEnableNTW)) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    public void run() { locationManager.requestSingleUpdate(provider, locationListener, null); }
                });
            }
            if (lastKnownLocation != null) {
                info = new HashMap<>();
                final String s = "Location: " + lastKnownLocation.getLatitude() + " | " + lastKnownLocation.getLongitude();
                TreeMap<String, String> listParam = new TreeMap<>();
                listParam.put("rand", String.valueOf(U.getRandInt()));
                listParam.put("contentScaleFactor", "1");
                listParam.put("lang", lang);
                listParam.put("latitude", String.valueOf(lastKnownLocation.getLatitude()));
                listParam.put("longitude", String.valueOf(lastKnownLocation.getLongitude()));
                String downloadString = U.downloadContent(U.buildUrl("geospot", listParam));
                String autoRegionId, autoRegionName;
                try {
                    JSONObject jObject = new JSONObject(downloadString);
                    Log.e("--", "status: " + jObject.get("status").toString());
                    Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                    JSONObject listData = jObject.getJSONObject("data");
                    autoRegionId = listData.getString("regionId");
                    autoRegionName = listData.getString("title");
                } catch (JSONException e) {
                    Log.e("--", "Error parse content: " + e.toString());
                    // Any parse failure, including a missing data, regionId or title, returns
                    // null, so no dialog appears.
                    return null;
                }
                // Only a positive regionId is recorded; for example "0" leaves info empty but
                // non-null, and onPostExecute then finds no idGeolocation and shows nothing.
                if (Integer.parseInt(autoRegionId) > 0) {
                    info.put("idGeolocation",autoRegionId);
                    info.put("nameGeolocation",autoRegionName);
                }
            }
            return info;
        }
        @Override
        protected void onPostExecute(final HashMap<String,String> result) {
            super.onPostExecute(result);
            // The dialog is shown only for a detected region other than the current one, compared
            // as strings.
            if (result != null && result.containsKey("idGeolocation") && !regionId.equals(result.get("idGeolocation"))) {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // These two strings are fetched as text with getString because they are joined
                // with the region name between them.
                bld.setMessage(ctx.getResources().getString(ctx.getResources().getIdentifier("mess_region_auto_" + lang, "string", ctx.getPackageName())) + result.get("nameGeolocation") + " " + ctx.getResources().getString(ctx.getResources().getIdentifier("mess_region_auto2_" + lang, "string", ctx.getPackageName())));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_yes_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes only replaces the in-memory regionId and redraws the rows to move
                        // the check mark; nothing is saved here.
                        regionId = result.get("idGeolocation");
                        notifyDataSetChanged();
                    }
                });
                bld.setNegativeButton(ctx.getResources().getIdentifier("btn_no_" + lang, "string", ctx.getPackageName()),null);
                bld.create().show();
            }
        }
    }
}
