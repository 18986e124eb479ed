/*
 * Drives a two-page sign-up form: the constructor wires input watchers, the account-type radio
 * group and the finish button across two view groups passed in srcParams. Page 1 gates its Next
 * button on email and matching passwords, and page 2 gates the finish button on phone and name. A
 * click on finish sets the shared busy flag, shows the blocking overlay on both pages and starts
 * DownloadRegisterDetails with the five form values. The background step posts them to "signup"
 * and reduces the JSON reply to a token or a message. onPostExecute hides the overlays, then
 * either stores the token and runs finishRegister or shows the message, and clears busy.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPage extends ExamplePage {  
	/**
	 * Created while the page is built, so it posts finishRegister to that thread's looper,
	 * normally the UI thread.
	 */
	Handler mainHandler = new Handler();
	ViewGroup page1;
	ViewGroup page2;
	/**
	 * Sent as the "type" parameter; it only ever holds "person" or "organisation".
	 */
	String regType;
	/**
	 * Optional callback run after a successful sign-up; null when srcParams has no
	 * "FinishRegister".
	 */
	Runnable finishRegister;

    public RegisterPage(HashMap<String, Object> srcParams) {
        super(srcParams);

        if(srcParams.containsKey("FinishRegister"))
            finishRegister = (Runnable)srcParams.get("FinishRegister");
        else
            finishRegister = null;

        // Both "Page1" and "Page2" must be present, since every view lookup below dereferences
        // them.
        page1 = (ViewGroup) srcParams.get("Page1");
        page2 = (ViewGroup) srcParams.get("Page2");
        final EditText regEmail = (EditText) page1.findViewById(R.id.regEmail);
        final EditText regPassFirst = (EditText) page1.findViewById(R.id.regPassFirst);
        final EditText regPassNext = (EditText) page1.findViewById(R.id.regPassNext);
        final Button registerNext = (Button) page1.findViewById(R.id.regNext);
        TextWatcher enablingButtonRegStart = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves all three fields, so any edit re-checks the whole rule:
                // "abc"/"abc" with a non-empty email enables Next, while "abc"/"ab" disables it;
                // until the first edit the button keeps its layout state.
                if(!(regEmail.length() > 0 && regPassFirst.length() > 0 && regPassNext.getText().toString().equals(regPassFirst.getText().toString())))
                    registerNext.setEnabled(false);
                else
                    registerNext.setEnabled(true);
            }
        };
        regEmail.addTextChangedListener(enablingButtonRegStart);
        regPassFirst.addTextChangedListener(enablingButtonRegStart);
        regPassNext.addTextChangedListener(enablingButtonRegStart);

        // Default, so submitting without touching the radio group still sends "person".
        regType = "person";
        RadioGroup rgType = (RadioGroup) page2.findViewById(R.id.regType);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than type1 or type2, including -1 when the group's check is
                // cleared, falls back to "person".
                switch (checkedId) {
                    case R.id.type1: //Частное лицо
                        regType = "person";
                        break;
                    case R.id.type2: //Организация
                        regType = "organisation";
                        break;
                    default:
                        regType = "person";
                        break;
                }
            }
        });

        final EditText regPhoneText = (EditText) page2.findViewById(R.id.regPhone);
        final EditText regNameOrganisationText = (EditText) page2.findViewById(R.id.regNameOrg);
        final Button registerButton = (Button) page2.findViewById(R.id.regFinish);

        TextWatcher enablingButtonRegNext = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least 7 phone characters plus a non-empty name: "5551234" with name "A"
                // enables, "555123" does not.
                if(!(regPhoneText.length() > 6 && regNameOrganisationText.length() > 0))
                    registerButton.setEnabled(false);
                else
                    registerButton.setEnabled(true);
            }
        };
        regPhoneText.addTextChangedListener(enablingButtonRegNext);
        regNameOrganisationText.addTextChangedListener(enablingButtonRegNext);

        View.OnClickListener registerClick = new View.OnClickListener() {
            public void onClick(View v) {
                // busy blocks a second task while one is running; onPostExecute resets it.
                if(busy == false){
                    busy = true;
                    RelativeLayout progressBlock = page1.findViewById(R.id.blockLayer);
                    progressBlock.setVisibility(View.VISIBLE);
                    progressBlock = page2.findViewById(R.id.blockLayer);
                    progressBlock.setVisibility(View.VISIBLE);
                    DownloadRegisterDetails registerDetails = new DownloadRegisterDetails();
                    // The order here fixes the indices read in doInBackground: email, password,
                    // type, phone, name as params[0] to params[4].
                    registerDetails.execute(regEmail.getText().toString(), regPassFirst.getText().toString(), regType,
                            regPhoneText.getText().toString(), regNameOrganisationText.getText().toString());
                }
            }
        };
        registerButton.setOnClickListener(registerClick);

        // Starts idle with both overlays hidden, so the form is usable at once.
        busy = false;
        RelativeLayout progressBlock = page1.findViewById(R.id.blockLayer);
        progressBlock.setVisibility(View.GONE);
        progressBlock = page2.findViewById(R.id.blockLayer);
        progressBlock.setVisibility(View.GONE);
    }

    public class DownloadRegisterDetails extends AsyncTask<String, Void, HashMap<String,Object>> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected HashMap<String,Object> doInBackground(String... params) {
        	// TreeMap keeps the parameters sorted by key before they go to U.postContent.
        	TreeMap <String, String> listParam = new TreeMap <String, String>();
        	listParam.put("rand", String.valueOf(U.getRandInt()));
        	listParam.put("contentScaleFactor", "1");
        	listParam.put("lang", lang);
        	listParam.put("email", params[0]);
        	listParam.put("passwd", params[1]);
        	listParam.put("type", params[2]);
        	listParam.put("phone", params[3]);
        	listParam.put("name", params[4]);
        	HashMap<String,Object> info = new HashMap<String, Object>();
        	String content;
        	content = U.postContent("signup", listParam);
        	
        	try {
		    	JSONObject jObject = new JSONObject(content);
		    	// get throws JSONException when status is missing; a missing errorMessage is
		    	// logged as null.
		    	Log.e("--","status: "+jObject.get("status").toString());
		    	Log.e("--","errorMessage: "+jObject.opt("errorMessage"));
		    	// Only a status parsed as the integer 1 matches; a string "1" goes to the error
		    	// branch.
		    	if(jObject.get("status").equals(1)){
		    		JSONObject data = jObject.getJSONObject("data");
		    		info.put("user_token", data.getString("user_token"));
		    	}else{
			    	// If errorMessage is absent, get throws, the catch below logs it and info is
			    	// returned empty.
			    	info.put("message", jObject.get("errorMessage").toString());
		    	}
	    	} catch (JSONException e) {
				Log.e("--","" + content);
				Log.e("--", "Error parse content: " + e.toString());
			}
	    	// Holds "user_token" on success, "message" on a reported error, or nothing when
	    	// parsing failed.
	    	return info;
        }

        @Override
        protected void onPostExecute(HashMap<String,Object> result) {
            super.onPostExecute(result);
            //Убираем заглушку
            RelativeLayout progressBlock = page1.findViewById(R.id.blockLayer);
            progressBlock.setVisibility(View.GONE);
            progressBlock = page2.findViewById(R.id.blockLayer);
            progressBlock.setVisibility(View.GONE);

            String dispMessage = "";
            if(result.containsKey("user_token")){
                U.EP.putString("user_token", result.get("user_token").toString()).commit();
                // A zero delay still queues finishRegister behind the current message instead of
                // running it inline.
                mainHandler.postDelayed(finishRegister, 0);
            }else{
            	if(result.containsKey("message")){
            		dispMessage = result.get("message").toString(); 
            	}
                // An empty result, as after a parse failure, shows a dialog with an empty message.
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(dispMessage);
                bld.setNeutralButton("OK", null);
                bld.create().show();
            }
            // Cleared in both branches, so the finish button works again after a failure.
            busy = false;
        }
    }
}
