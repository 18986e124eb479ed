/*
 * Sets up the account screen: the constructor shows the display name of the stored language code,
 * hides the blockLayer overlay and starts DownloadCountMessage. That task requests
 * user/messagecount with the user token off the UI thread, keeps the response status in a field
 * and returns the count, 0 or null. onPostExecute then does one of three things: on status 4 it
 * clears the token and restarts the activity, on a non-null result it writes the count next to
 * countM, and otherwise it shows a retry dialog.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinetPage extends ExamplePage {
    ViewGroup layout;
    String userToken;
    /**
     * Maps language codes to display names; a stored code outside these four keys yields null for
     * the label.
     */
    HashMap<String, String> listLanguage;

    public CabinetPage(HashMap<String, Object> srcParams) {
        super(srcParams);
        layout = (ViewGroup) srcParams.get("layout");
        userToken = srcParams.get("userToken").toString();
        listLanguage = new HashMap<String,String>();
        listLanguage.put("oz", "O'zbek");
        listLanguage.put("uz", "Узбек");
        listLanguage.put("ru", "Русский");
        listLanguage.put("en", "English");

        ((TextView)layout.findViewById(R.id.languageLine).findViewById(R.id.textRight)).setText(listLanguage.get(U.SP.getString("language", "ru")));

        layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);

        DownloadCountMessage loader = new DownloadCountMessage();
        loader.execute();
    }


    public class DownloadCountMessage extends AsyncTask<Void,Void,Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; the status is compared as text, so
         * "4" matches whether the JSON holds a number or a string.
         */
        String status = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            TreeMap<String, String> listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang",lang);
            listParam.put("user_token", userToken);
            HashMap<String, Object> listResult = new HashMap<String, Object>();

            String dataJSON = U.downloadContent(U.buildUrl("user/messagecount", listParam));
            int counM = 0;
            try {
                // A response that does not parse, or that lacks status, or that has status 1 but
                // no data.count, makes the task return null. onPostExecute turns null into the
                // retry dialog unless the status was already 4.
                JSONObject jObject = new JSONObject(dataJSON);
                status = jObject.get("status").toString();
                Log.e("--", "status: " + jObject.get("status").toString());
                // optString gives an empty string when errorMessage is absent.
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                if (jObject.get("status").equals(1)) {
                    JSONObject listData = jObject.getJSONObject("data");
                    counM = Integer.parseInt(listData.getString("count"));
                }

            } catch (JSONException e) {
                Log.e("--", ""+dataJSON);
                Log.e("--", "Error parse content: " + e.toString());
                return null;
            }
            return counM;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Status is checked before the result, so an unauthorized response takes this branch
            // even though the task returned 0.
            if (status.equals("4")){
//--if no auth
                U.EP.putString("user_token", "").commit();
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The message is a string resource found by name, e.g. lang "en" gives
                // error_need_auth_en.
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The current intent is read before finish, then started again, so the
                        // same screen is rebuilt with the token now cleared.
                        final Intent intent = ((Activity) ctx).getIntent();
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);
                    }
                });
                bld.create().show();
            }else if (result != null){
                ((TextView)layout.findViewById(R.id.countM)).setText(" (" + result + ")");
            }else{
//--if error
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An AsyncTask instance can execute only once, so each retry creates a
                        // fresh DownloadCountMessage.
                        new DownloadCountMessage().execute();
                    }
                });
                bld.create().show();
            }
        }
    }

}
