/*
 * Drives a two-step password recovery across two view groups: the first takes an email and sends
 * it to the "forgot" endpoint, and the second takes a code and a new password and submits them to
 * "password". Each step's button is enabled only through its text watcher, and a click starts an
 * AsyncTask only while the inherited busy flag is clear. Both tasks cover both pages with their
 * blockLayer overlays while running, then hide them and clear busy. They then either post the
 * matching finish callback or show an alert with the server's message or "Error connect.".
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryPage extends ExamplePage {
    Handler mainHandler = new Handler();
    /**
     * Optional callbacks taken from srcParams and posted on mainHandler after a successful change
     * or send; each stays null when its key is absent.
     */
    Runnable finishRecoveryChange;
    Runnable finishRecoverySend;
    ViewGroup page1;
    ViewGroup page2;

    /**
     * srcParams must hold "Page1" and "Page2" view groups containing the ids looked up below;
     * listeners are wired once here, and the overlays are hidden at the end so both pages start
     * usable.
     */
    public RecoveryPage(HashMap<String, Object> srcParams) {
        super(srcParams);
        page1 = ((ViewGroup)srcParams.get("Page1"));
        page2 = ((ViewGroup)srcParams.get("Page2"));
        finishRecoverySend = srcParams.containsKey("FinishRecoverySend")?((Runnable)srcParams.get("FinishRecoverySend")):null;
        finishRecoveryChange = srcParams.containsKey("FinishRecoveryChange")?((Runnable)srcParams.get("FinishRecoveryChange")):null;

        final EditText recoveryEmail = ((EditText) page1.findViewById(R.id.recoveryEmail));
        final Button recoverySend = ((Button) page1.findViewById(R.id.recoverySend));
        TextWatcher enablingButtonRecoverySend = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (recoveryEmail.length() > 4) {
                    recoverySend.setEnabled(true);
                } else {
                    recoverySend.setEnabled(false);
                }
            }
        };
        recoveryEmail.addTextChangedListener(enablingButtonRecoverySend);

        View.OnClickListener recoveryClick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // busy is shared by both click handlers and cleared only in each task's
                // onPostExecute, so a second send or change is ignored until the running request
                // finishes.
                if (!busy) {
                    busy = true;
                    ((RelativeLayout)page1.findViewById(R.id.blockLayer)).setVisibility(View.VISIBLE);
                    ((RelativeLayout)page2.findViewById(R.id.blockLayer)).setVisibility(View.VISIBLE);
                    DownloadRecoverySend recoverySend = new DownloadRecoverySend();
                    // The email text is read at click time and arrives as params[0] in
                    // doInBackground.
                    recoverySend.execute(recoveryEmail.getText().toString());
                }
            }
        };
        recoverySend.setOnClickListener(recoveryClick);

        final EditText recoveryCode = ((EditText) page2.findViewById(R.id.recoveryCode));
        final EditText recoveryPassword = ((EditText) page2.findViewById(R.id.recoveryPassword));
        final Button recoveryFinish = ((Button) page2.findViewById(R.id.recoveryFinish));
        TextWatcher enablingButtonRecoveryFinish = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Both fields need at least one character; the same watcher is attached to both,
                // so editing either one re-evaluates the pair.
                if (recoveryCode.length() > 0 && recoveryPassword.length() > 0) {
                    recoveryFinish.setEnabled(true);
                } else {
                    recoveryFinish.setEnabled(false);
                }
            }
        };
        recoveryCode.addTextChangedListener(enablingButtonRecoveryFinish);
        recoveryPassword.addTextChangedListener(enablingButtonRecoveryFinish);

        View.OnClickListener recoveryChangeClick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!busy) {
                    busy = true;
                    ((RelativeLayout)page1.findViewById(R.id.blockLayer)).setVisibility(View.VISIBLE);
                    ((RelativeLayout)page2.findViewById(R.id.blockLayer)).setVisibility(View.VISIBLE);
                    DownloadRecoveryChange recoveryChange = new DownloadRecoveryChange();
                    // Argument order matters: doInBackground reads the code as params[0] and the
                    // password as params[1].
                    recoveryChange.execute(recoveryCode.getText().toString(),recoveryPassword.getText().toString());
                }
            }
        };
        recoveryFinish.setOnClickListener(recoveryChangeClick);

        ((RelativeLayout)page1.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
        ((RelativeLayout)page2.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
    }

    /**
     * Submits the recovery code and new password off the UI thread and reports the outcome back on
     * it.
     */
    public class DownloadRecoveryChange extends AsyncTask<String,Void,HashMap<String,Object>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
            TreeMap<String,String> listParam = new TreeMap<>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("code", params[0]);
            listParam.put("passwd", params[1]);

            HashMap<String,Object> info = new HashMap<>();
            // Hands the parameter map to U.postContent under "password", whereas the send task
            // builds a URL with U.buildUrl and downloads it.
            String downloadString = U.postContent("password", listParam);
            try {
                JSONObject jObject = new JSONObject(downloadString);
                // get throws JSONException when a key is absent. A reply must carry status, or it
                // ends in the catch branch.
                Log.e("--","status: " + jObject.get("status").toString());
                Log.e("--","errorMessage: " + jObject.optString("errorMessage"));
                // JSONObject.get returns the parsed value, so only a number parsed as Integer 1
                // matches; a string "1" takes the else branch.
                if (jObject.get("status").equals(1)) {
                    info.put("statusChange","true");
                } else {
                    // If a failed reply lacks errorMessage, get throws and the catch below
                    // replaces the message with "Error connect.".
                    info.put("message",jObject.get("errorMessage").toString());
                }
            } catch (JSONException e) {
                info.put("message","Error connect.");
                Log.e("--", downloadString + "");
                Log.e("--", "Error parse content: " + e.toString());
            }
            // info always holds exactly one key: statusChange on success, message otherwise.
            return info;
        }
        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            ((RelativeLayout)page1.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
            ((RelativeLayout)page2.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
            if (result.containsKey("statusChange")) {
                // Posts with zero delay instead of running the callback inline; on the thread that
                // owns mainHandler it runs only after this method returns and busy is cleared.
                mainHandler.postDelayed(finishRecoveryChange,0);
            } else {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // The empty-string fallback is never used, because doInBackground always sets
                // message when statusChange is absent.
                bld.setMessage(result.containsKey("message") ? result.get("message").toString() : "");
                bld.setNeutralButton("OK", null);
                bld.create().show();
            }
            busy = false;
        }
    }

    /**
     * Mirrors DownloadRecoveryChange for the first step: it sends only the email, and on success
     * records statusSend and posts finishRecoverySend.
     */
    public class DownloadRecoverySend extends AsyncTask<String,Void,HashMap<String,Object>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
            TreeMap<String,String> listParam = new TreeMap<>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("email", params[0]);
            
            HashMap<String,Object> info = new HashMap<>();
            String downloadString = U.downloadContent(U.buildUrl("forgot", listParam));
            try {
                JSONObject jObject = new JSONObject(downloadString);
                Log.e("--","status: " + jObject.get("status").toString());
                Log.e("--","errorMessage: " + jObject.optString("errorMessage"));
                if (jObject.get("status").equals(1)) {
                    info.put("statusSend","true");
                } else {
                    info.put("message",jObject.get("errorMessage").toString());
                }
            } catch (JSONException e) {
                info.put("message","Error connect.");
                Log.e("--", downloadString + "");
                Log.e("--", "Error parse content: " + e.toString());
            }
            return info;
        }
        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            ((RelativeLayout)page1.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
            ((RelativeLayout)page2.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
            if (result.containsKey("statusSend")) {
                mainHandler.postDelayed(finishRecoverySend,0);
            } else {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(result.containsKey("message") ? result.get("message").toString() : "");
                bld.setNeutralButton("OK", null);
                bld.create().show();
            }
            // Cleared last, after the overlays are hidden and any dialog is shown, which
            // re-enables both click handlers.
            busy = false;
        }
    }
}
