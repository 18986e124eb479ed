/*
 * Loads the editable fields of a bulletin from the server, shows them as a form and sends the
 * filled-in values back as an edit or a new bulletin. The constructor either reuses a field list
 * already stored under "result" in its parameters or starts DownloadEditBulletin, which fetches
 * the fields, stores the parsed list under "result" and asks APICommands to build the form. The
 * save button starts SaveBulletin, which collects every item's "userData" values into one request
 * and opens the final page on success. Both tasks share the page's blocking layer and react alike
 * to server status "4" by clearing the token and restarting the activity.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalBulletinEditAppend extends ExamplePage {

    String userToken;
    String bulletinId;
    String catalogId;
    Context ctx;

    MainViewPager pagesParent;
    ViewGroup totalPage;

    public TotalBulletinEditAppend(final HashMap<String, Object> srcParams) {
        super(srcParams);

        ctx = (Context)srcParams.get("ctx");

        pagesParent = (MainViewPager)srcParams.get("mainPage");
        totalPage = (ViewGroup) srcParams.get("totalPage");

        // A missing "user_token" entry throws here, so callers must always supply it.
        userToken = srcParams.get("user_token").toString();

        // An empty bulletinId marks a new bulletin: SaveBulletin then calls the add endpoint with
        // catalogId instead of editing by offerId.
        bulletinId = srcParams.containsKey("bulletinId") ? srcParams.get("bulletinId").toString() : "";
        catalogId = srcParams.containsKey("categoryId") ? srcParams.get("categoryId").toString() : "";


        View.OnClickListener saveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the field list has been downloaded into "result" there is nothing to save,
                // so a click retries the download instead.
                if(!srcParams.containsKey("result"))
                {
                    new DownloadEditBulletin().execute();
                    return;
                }
                ((Button)totalPage.findViewById(R.id.save)).setEnabled(false);
                totalPage.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
                new SaveBulletin().execute(srcParams);
            }
        };
        ((Button)totalPage.findViewById(R.id.save)).setOnClickListener(saveClick);

        // A stored "result" lets the form be rebuilt without another network request.
        if(srcParams.containsKey("result"))
        {
            APICommands.updateTotalBulletinEditAppend(srcParams);
        }else
        {
            new DownloadEditBulletin().execute();
        }

        ((Button)totalPage.findViewById(R.id.save)).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the field list for bulletinId and hands it to the page; a null result means the
     * response could not be parsed and offers a retry.
     */
    public class DownloadEditBulletin  extends AsyncTask<Void, Void, Vector<HashMap<String,Object>>> {

        String status;
        String message;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The block layer covers the form during the request and is hidden again first thing
            // in onPostExecute.
            totalPage.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
        }

        @Override
        protected Vector<HashMap<String,Object>> doInBackground(Void... params) {
            TreeMap<String, String> listParam = new TreeMap<String, String>();

            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);

            // offerId is sent even when empty, which is the new-bulletin case.
            listParam.put("offerId", bulletinId);

            Vector<HashMap<String, Object>> info = new Vector<HashMap<String, Object>>();
            String dwldUrl = U.buildUrl("user/editoffer", listParam);
            String downloadString = U.downloadContent(dwldUrl);
            try {
                JSONObject jObject = new JSONObject(downloadString);
                status = jObject.get("status").toString();
                // A response without "status" throws here and is treated like a
                // connection error, which shows the retry dialog.
                message = jObject.optString("errorMessage");

                Log.e("--", "status: "+jObject.get("status").toString());
                Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));

                // get returns the raw JSON value, so this matches only a numeric 1; any other
                // status leaves info as an empty vector rather than null.
                if(jObject.get("status").equals(1)) {
                    JSONObject data = jObject.getJSONObject("data");
                    info = APICommands.parseJsonNew(data);
                }

            } catch (JSONException e) {
                // null, not an empty vector, is what onPostExecute treats as a connection error.
                info = null;
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
            }

            return info;
        }
        @Override
        protected void onPostExecute(Vector<HashMap<String,Object>> result) {
            super.onPostExecute(result);

            totalPage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

            // The null check must come first because status is unset when parsing failed.
            if(result == null)
            {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_"+lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadEditBulletin().execute();
                    }
                });
                bld.create().show();
            }else
            if(status.equals("4"))
            {
                // The stored token is cleared before restarting, so the restarted activity no
                // longer has it; the same intent is reused with "openMenu" set to 3.
                U.EP.putString("user_token", "").commit();

                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = ((Activity) ctx).getIntent();
                        intent.putExtra("openMenu", 3);
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);


                    }
                });
                bld.create().show();
            }else
            if(status.equals("2"))
            {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(message);
                bld.setNeutralButton("OK",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Status "2" shows the server message and then moves the pager back one
                        // page.
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);


                    }
                });

                bld.create().show();
            }else
            {
                // Any other status stores the vector, even an empty one, so the next save click
                // goes to SaveBulletin instead of downloading again.
                params.put("result", result);
                APICommands.updateTotalBulletinEditAppend(params);
                busy = false;
            }
        }
    }

    /**
     * Sends the form values to the server, using the "result" vector in the map passed to execute
     * as the source of the fields.
     */
    public class SaveBulletin  extends AsyncTask<HashMap<String, Object> , Void, HashMap<String,Object>> {

        String status;
        HashMap<String, Object> paramsTask;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            totalPage.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
        }

        @Override
        protected HashMap<String,Object> doInBackground(HashMap<String, Object> ... params) {

            paramsTask = params[0];
            // The map must hold "result"; the save button only starts this task when it does.
            Vector<HashMap<String,Object>> srcResult = (Vector<HashMap<String,Object>>)paramsTask.get("result");

            TreeMap<String, String> listParam = new TreeMap<String, String>();

            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);

            for(int i=0; i<srcResult.size(); i++)
            {
                HashMap<String, Object> curItem = srcResult.get(i);
                if(curItem.containsKey("userData"))
                {
                    // Each item's "userData" is a TreeMap of request parameters; a key repeated in
                    // a later item overwrites the earlier value, so with two items both giving
                    // "price" the last one is sent, and such keys can also replace rand, lang or
                    // user_token.
                    for(Map.Entry<String, String> entry2:((TreeMap<String,String>)curItem.get("userData")).entrySet())
                    {
                        String curParamKey = entry2.getKey().toString();
                        String curParamValue = entry2.getValue().toString();

                        listParam.put(curParamKey, curParamValue);
                    }
                }
            }

            HashMap<String, Object> info = new HashMap<String, Object>();

            String downloadString="";

            // The same bulletinId test picks the endpoint here and picks the final-page arguments
            // in onPostExecute.
            if(bulletinId.length()>0)
            {
                listParam.put("offerId", bulletinId);
                String dwldUrl = U.buildUrl("user/offer/edit", listParam);
                downloadString = U.downloadContent(dwldUrl);
            }else{
                listParam.put("catalogId", catalogId);
                String dwldUrl = U.buildUrl("user/offer/add", listParam);
                downloadString = U.downloadContent(dwldUrl);
            }


            try {
                JSONObject jObject = new JSONObject(downloadString);
                status = jObject.get("status").toString();
                Log.e("--", "status: "+jObject.get("status").toString());
                Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));

                // A numeric status 1 yields the bulletin id; any other status copies errorMessage
                // into "message", and when that key is absent the JSONException makes info null.
                if(jObject.get("status").equals(1)) {
                    JSONObject data = jObject.getJSONObject("data");

                    info.put("bulletinId", data.getString("id"));

                }else
                {
                    // get, unlike optString, throws when errorMessage is missing, which sends the
                    // user to the retry dialog.
                    info.put("message", jObject.get("errorMessage").toString());
                }

            } catch (JSONException e) {
                info = null;
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
            }

            return info;
        }
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            totalPage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

            if(result == null)
            {

                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_"+lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry runs with the page's params map rather than the map this task
                        // was first given.
                        new SaveBulletin().execute(params);
                    }
                });
                bld.create().show();

            }else
            if(status.equals("4"))
            {
                U.EP.putString("user_token", "").commit();

                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_"+lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = ((Activity) ctx).getIntent();
                        intent.putExtra("openMenu", 3);
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);


                    }
                });
                bld.create().show();
            }else
            {
                ((Button)totalPage.findViewById(R.id.save)).setEnabled(true);

                // A "message" entry means the server rejected the save; the form stays open so the
                // values can be corrected and saved again.
                if(result.containsKey("message"))
                {
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(result.get("message").toString());
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                }else
                {
                    if(bulletinId.length()>0)
                    {
                        // The map is copied with "result" removed so the final page gets the page
                        // parameters without the field list; for an edit the existing bulletinId
                        // needs no change.
                        HashMap<String,Object> param = new HashMap<String, Object>(params);
                        param.remove("result");

                        APICommands.showFinalPage(param);
                    }else
                    {
                        HashMap<String,Object> param = new HashMap<String, Object>(params);
                        param.remove("result");
                        // For a new bulletin the server-assigned id, for example "123", is passed
                        // on as bulletinId.
                        param.put("bulletinId", result.get("bulletinId").toString());

                        APICommands.showFinalPage(param);
                    }


                }
            }
        }
    }
}
