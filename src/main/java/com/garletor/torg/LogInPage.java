/*
 * Login form page that enables its button once the email has more than four characters and the
 * password is not empty. A tap sends the email and password to "signin" through U.postContent in a
 * background task. On success the task saves the returned token and userId and schedules the
 * optional finishLogIn callback. The busy flag and the blocking overlay keep a second request from
 * starting until onPostExecute clears them.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInPage extends ExamplePage {
	Runnable finishLogIn;

	ViewGroup layout;
	
	String userToken;
	
	Handler mainHandler = new Handler();
	
	/* Загрузка страницы */
	public LogInPage(HashMap<String, Object> srcParams) {
		super(srcParams);
		layout = (ViewGroup)srcParams.get("layout");
		
		/* Параметры */
		userToken = srcParams.get("userToken").toString();
		// The completion callback is optional and stays null when "FinishLogIn" is absent.
		finishLogIn = (srcParams.containsKey("FinishLogIn"))?(Runnable)srcParams.get("FinishLogIn"):null;
		/* Конец. Парамеры */

		/* Компоненты */
		final EditText emailEdit = (EditText)layout.findViewById(R.id.email);
		final EditText passwdEdit = (EditText)layout.findViewById(R.id.passwd);
		final Button logInButton = (Button)layout.findViewById(R.id.login);
		
		View.OnClickListener logInClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The busy guard ignores taps while a request runs; both branches of onPostExecute
				// reset it.
				if (busy == false) {
					busy = true;
					
					/* Убираем UIKeyboard */
					((InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).
					toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					/* Конец. Убираем UIKeyboard */
					
					layout.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
					
					DownloadLogInDetails logInDetails = new DownloadLogInDetails();
					// The email and password arrive in doInBackground as params[0] and params[1],
					// in this order.
					logInDetails.execute(emailEdit.getText().toString(), passwdEdit.getText().toString());
				}
			}
		};
		logInButton.setOnClickListener(logInClick);
		
		TextWatcher enablingButtonAuthStart = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (emailEdit.length() > 4 && passwdEdit.length() > 0)
					logInButton.setEnabled(true);
				else
					logInButton.setEnabled(false);
			}
		};
		
		emailEdit.addTextChangedListener(enablingButtonAuthStart);
		passwdEdit.addTextChangedListener(enablingButtonAuthStart);
		/* Конец. Компоненты */
		
		layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
	}
	/* Конец. Загрузка страницы */
	
	public class DownloadLogInDetails extends AsyncTask<String, Void, HashMap<String, Object>> {
		public DownloadLogInDetails() {
			super();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", String.valueOf(U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", lang);
			listParam.put("email", params[0]);
			listParam.put("passwd", params[1]);

			HashMap<String, Object> info = new HashMap<String, Object>();
			String downloadString = U.postContent("signin", listParam);

			JSONObject jObject;
			try {
				jObject = new JSONObject(downloadString);

				Log.e("--", "status: " + jObject.get("status").toString());
				Log.e("--",
						"errorMessage: "
								+ jObject.optString("errorMessage"));

				// Only the JSON integer 1 counts as success.
				if (jObject.get("status").equals(1)) {
					JSONObject data = jObject.getJSONObject("data");
					
					info.put("user_token", data.getString("user_token"));
					info.put("userId", data.getString("userId"));
				} else {
					// A failure reply without errorMessage makes get throw, which ends in a null
					// result and the generic connection-error dialog.
					info.put("message", jObject.get("errorMessage").toString());
				}
			} catch (JSONException e) {
				Log.e("--", "" + downloadString);
				Log.e("--", "Error parse content: " + e.toString());
				// A null result means the reply could not be parsed, which onPostExecute reports
				// as a connection error.
				info = null;
			}

			return info;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result == null) {
				AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
				bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string",
						ctx.getPackageName()));
				bld.setNeutralButton(
						"OK",
						null);
				bld.create().show();
				
				layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
				busy = false;
			} else {
				if (result.containsKey("user_token")) {
					// The token and userId are written through U.EP and committed before the
					// finish callback is scheduled.
					U.EP.putString("user_token", result.get("user_token").toString()).commit();
					U.EP.putString("userId", result.get("userId").toString()).commit();
					// A zero delay still queues the callback on the main thread, so it runs after
					// this method hides the overlay and resets busy.
					mainHandler.postDelayed(finishLogIn, 0);
				} else {
					AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
					bld.setMessage(
						(result.containsKey("message"))?result.get("message").toString():""
					);
					bld.setNeutralButton(
							"OK",
							null);
					bld.create().show();
				}
				
				layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
				busy = false;
			}
		}
	}

}
