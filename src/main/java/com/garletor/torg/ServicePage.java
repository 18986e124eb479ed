/*
 * Builds and drives a paid-service order form on a pager page: the constructor starts
 * DownloadFormService, which fetches the field list for typeService and inflates one row per field
 * into the main container, storing each row view back into its record in resultG. Editing a text
 * field or choosing a spinner item recomputes the total through reCalc, and a spinner choice also
 * starts UpdatePriceFormService to fetch a new price for the chosen id. The buy button runs
 * BuyServiceQuery, which sends the current text and select values and reports success, a server
 * message, a connection failure or an expired login. The three tasks and reCalc share resultG, the
 * blockLayer overlay and the busy flag, and all but form loading assume resultG has already been
 * filled.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePage extends ExamplePage
{
    /**
     * Pager that holds this page; after a successful purchase the dialog's OK moves it back one
     * position.
     */
    MainViewPager pagesParent;
	ViewGroup layout;
    /**
     * userToken and typeService are required and go into every request; bulletinId is optional and
     * only the form request sends it, as offerId.
     */
    String userToken, typeService, bulletinId;
	/**
	 * Form field records from the server, one map per field with keys such as name, type, value,
	 * caption, prefix, postfix and hint, plus a layout key holding the row view once rendered;
	 * null until a form loads successfully, and read by reCalc and all three tasks.
	 */
	Vector <HashMap<String, Object>> resultG = null;
	/** Конструктор класса.
	 * Параметры:
	 * userToken - токен пользователя
	 * pages - родительский MainViewPager
	 * layout - разметка страницы
	 * typeService - тип услуги
	 * bulletinId - идентификатор объявления (необязательный)
	*/	
    public ServicePage(HashMap<String, Object> srcParams) {
        super(srcParams);
        // toString on a missing userToken or typeService entry throws NullPointerException, so
        // both keys must be present.
        userToken = srcParams.get ("userToken").toString();
        pagesParent = (MainViewPager) srcParams.get ("pages");
        layout      = (ViewGroup) srcParams.get ("layout");
        typeService = srcParams.get ("typeService").toString();
        // A bulletinId key that is absent or maps to null both leave bulletinId null, which keeps
        // offerId out of the form request.
        bulletinId  = srcParams.containsKey ("bulletinId") && srcParams.get ("bulletinId") != null ? srcParams.get ("bulletinId").toString() : null;
        // BuyServiceQuery reads resultG, which only the successful form-building branch fills, and
        // that branch is also where the buy button is made visible.
        new DownloadFormService ().execute ();

        // Слушатель кнопки покупки услуги
        View.OnClickListener buyClick = new View.OnClickListener () {
            public void onClick(View v) {
            	// Each click starts a fresh task, because an AsyncTask instance can be executed
            	// only once.
            	new BuyServiceQuery ().execute ();
            }
        };
        ((Button)layout.findViewById (R.id.buyService)).setOnClickListener(buyClick);
    }


	/** Перерасчитать сумму услуги.
	 */
	private void reCalc () throws NumberFormatException
	{
		// Finds the price, total and period records by name, reading price and period as strings
		// and keeping the total's TextView, then writes period times price into total. A period
		// comes from the EditText for type text or from the adapter's activeId for type select;
		// other period types leave it null. Nothing is written unless all three were found with
		// rendered layouts and price and period are non-empty. Example: period "3" and price "150"
		// give total "450"; a non-integer such as "1.5" makes Integer.parseInt throw the declared
		// NumberFormatException.
		if (resultG != null)
		{
			String price  = null, period = null;
			TextView total= null;
			for (int i=0; i<resultG.size(); i++)
			{
				HashMap <String, Object> curRecordT = resultG.get (i);
				// If several records share a name, the last one scanned wins.
				if (curRecordT.containsKey ("name") && curRecordT.get("name").equals ("price"))
				{
					if (curRecordT.containsKey ("layout"))
						price = ((TextView)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value)).getText().toString();
				}
				else
					if (curRecordT.containsKey ("name") && curRecordT.get ("name").equals ("total"))
					{
						if (curRecordT.containsKey ("layout"))
							total = ((TextView)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value));
					}
					else
						if (curRecordT.containsKey ("name") && curRecordT.get ("name").equals ("period") && curRecordT.containsKey ("layout"))
						{
							if (curRecordT.containsKey ("type") && curRecordT.get ("type").equals ("text"))
								period = ((EditText)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value)).getText().toString();
							if (curRecordT.containsKey ("type") && curRecordT.get ("type").equals ("select"))
								period = ((SelectAdapter) ((Spinner)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.listSpinner)).getAdapter()).activeId;
						}
			}
			// The product is plain int arithmetic, so very large values wrap around instead of
			// failing.
			if (period != null && price  != null && total != null && price.length() != 0 && period.length() != 0)
				total.setText ("" + (Integer.parseInt (period) * Integer.parseInt (price)));
		}
	}



// ---------------------------------------------------------------------------------------------------------------- //
// -----                                     ЗАГРУЗКА ФОРМЫ УСЛУГИ                                              -----
// ---------------------------------------------------------------------------------------------------------------- //

    public class DownloadFormService extends AsyncTask<Void, Void, Vector <HashMap<String, Object>>> 
    {
        /**
         * JSON status of the last reply as a string; onPostExecute compares it with "4". It stays
         * null when parsing fails early, but then the result is also null and the null branch runs
         * first, so status is not dereferenced.
         */
        String status;
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }


        @Override
        protected Vector <HashMap<String, Object>> doInBackground(Void... params) 
        {
        	TreeMap <String, String> listParam = new TreeMap <String, String> ();
        	listParam.put ("rand", String.valueOf (U.getRandInt()));
        	// contentScaleFactor is sent as 1 in every request of this page.
        	listParam.put ("contentScaleFactor", "" + 1);
        	listParam.put ("lang", lang);
        	listParam.put ("user_token", userToken);
        	// offerId is added only when a bulletinId was passed to the constructor.
        	if (bulletinId != null)
	        	listParam.put ("offerId", bulletinId);

        	Vector <HashMap<String, Object>> info = new Vector <HashMap<String, Object>>();
            String url = U.buildUrl ("user/service/" + typeService, listParam);
            String downloadString = U.downloadContent (url);
            try {
                JSONObject jObject = new JSONObject (downloadString);                

                status = jObject.get("status").toString();
                Log.e("--", "status: "+jObject.get("status").toString());
                Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));

                // get returns an Integer for a numeric status, so equals(1) matches {"status":1}
                // but not {"status":"1"}. Any other status leaves info as the empty vector, which
                // builds no fields, while the status string still reaches onPostExecute.
                if ( jObject.get("status").equals(1))
                {                    
                    JSONObject data       = jObject.getJSONObject("data");
                    info = APICommands.parseJsonNew (data);
                }                

            }catch(JSONException e){
                Log.e("--", ""+downloadString);
                Log.e("--", "Error parse content: "+e.toString());
                // A parse failure, including a missing status or data key, yields null, which
                // onPostExecute treats as a connection error with a retry.
                info = null;
            }

            return info;
        }

        @Override
        protected void onPostExecute(Vector <HashMap<String, Object>> result) 
        {
            super.onPostExecute(result);
            ((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.GONE);
            // The overlay is already hidden in every branch; the retry button starts a new task
            // since this one cannot run again.
            if (result == null)
            {
                AlertDialog.Builder bld = new AlertDialog.Builder (ctx);
                // The message is the string resource found by name, error_connect_ followed by the
                // current lang.
                bld.setMessage (ctx.getResources().getIdentifier ("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton (ctx.getResources().getIdentifier ("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadFormService ().execute ();
                        }
                    });
                bld.create().show();
            }
            else
	            if (status.equals ("4"))
	            {
					// Status "4" clears the stored user_token, and the dialog's Ok restarts the
					// activity with its own intent plus openMenu set to 3.
					U.EP.putString("user_token", "").commit();
	            	AlertDialog.Builder bld = new AlertDialog.Builder (ctx);
	            	bld.setMessage (ctx.getResources().getIdentifier ("error_need_auth_" + lang, "string", ctx.getPackageName()));
	            	bld.setPositiveButton ("Ok", new DialogInterface.OnClickListener() {
	            			public void onClick(DialogInterface dialog, int which) 
	            			{
	            				// finish runs before startActivity on the same intent, so the
	            				// activity is replaced by a new instance that carries the extra.
	            				Intent intent = (((Activity) ctx)).getIntent();
	            				intent.putExtra ("openMenu", 3);
	            				(((Activity) ctx)).finish();
	            				(((Activity) ctx)).startActivity (intent);
	            			}
	            		});
	            	bld.create().show ();
	            }
	            else// Строим поля формы
	            {
	        		LayoutInflater   inflater= (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	        		if (result != null)
	        		{
	        			// resultG is published before rows are built, and each row's view is
	        			// stored in its record at the end of its loop pass, so reCalc fired from a
	        			// listener only sees layouts already set.
	        			resultG = result;
	        			for (int i=0; i<result.size(); i++)
	        			{
	        				ViewGroup piceLayout = null;
	        				HashMap <String, Object> curRecord = result.get (i);
	        				// Every record must carry name and type, and rendered ones also
	        				// caption, prefix, postfix and hint; a missing key throws
	        				// NullPointerException from toString.
	        				Log.e ("---->", "Name: " + curRecord.get ("name").toString() + " Type: "+ curRecord.get ("type").toString());
	        				// Handled types are servicedesc, view, text, select and selectoffer;
	        				// any other type builds no row and gets no layout key. reCalc skips
	        				// such records, but UpdatePriceFormService expects the price record to
	        				// have one.
	        				if (curRecord.get ("type").equals ("servicedesc"))
	        				{
	        					// servicedesc renders its value as HTML at text size 20, while
	        					// view shows its value as plain text.
	        					piceLayout = (ViewGroup)inflater.inflate (R.layout.service_type_view, null, false);
	        					((TextView)piceLayout.findViewById (R.id.value)).setText (Html.fromHtml (curRecord.get ("value").toString()) );
	        					((TextView)piceLayout.findViewById (R.id.value)).setTextSize (20);
	        				}
	        				else
		        				if (curRecord.get ("type").equals ("view"))
		        				{
		        					piceLayout = (ViewGroup)inflater.inflate (R.layout.service_type_view, null, false);
		        					((TextView)piceLayout.findViewById (R.id.value)).setText (curRecord.get ("value").toString());
		        				}
		        				else
			        				if (curRecord.get ("type").equals ("text"))
			        				{	    
			        					piceLayout = (ViewGroup)inflater.inflate (R.layout.service_type_text, null, false);
			        					((EditText)piceLayout.findViewById (R.id.value)).setText (curRecord.get ("value").toString());
			        					// afterTextChanged recalculates after every edit of any
			        					// text field, so a typed price or period updates the total
			        					// immediately.
			        					TextWatcher changeEditText = new TextWatcher () {

										    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										        
										    }

										    public void onTextChanged (CharSequence s, int start, int before, int count) {

										        
										    }

										    public void afterTextChanged (Editable s) {
										    	reCalc();
										    }
										};

					        			((EditText)piceLayout.findViewById (R.id.value)).addTextChangedListener (changeEditText);

			        				}
			        				else
			        					if (curRecord.get ("type").equals ("select") || curRecord.get ("type").equals ("selectoffer"))
			        					{
			        						// select and selectoffer share one spinner row layout
			        						// and the same selection listener.
			        						piceLayout = (ViewGroup)inflater.inflate (R.layout.service_type_select, null, false);
			        						// Достаем listSpinner из layout
			        						Spinner ls = (Spinner)piceLayout.findViewById (R.id.listSpinner);
			        						Log.e ("--->", ":"+curRecord.get ("items") + " : "+curRecord.get ("value").toString());
			        						// items must be a Vector of maps that each carry an
			        						// id; the cast is unchecked.
			        						Vector <HashMap<String,Object>> data = (Vector <HashMap<String,Object>>) curRecord.get ("items");
                                            // Сортируем элементы по id
                                            Collections.sort (data, new Comparator <HashMap<String,Object>>(){
                                            	public int compare (HashMap<String,Object> v1, HashMap<String,Object> v2)
	                                            {
	                                            	// Ids are compared as integers, so "10", "2", "7"
	                                            	// sort as 2, 7, 10 rather than string order 10, 2,
	                                            	// 7; a non-numeric id throws NumberFormatException
	                                            	// during the sort.
	                                            	return Integer.parseInt (v1.get ("id").toString()) > Integer.parseInt (v2.get ("id").toString()) ? 1 : Integer.parseInt (v1.get ("id").toString()) < Integer.parseInt (v2.get ("id").toString()) ? -1 : 0;
	                                            }	
	                                        });

			        						// Settings passed to the SelectAdapter constructor;
			        						// each item row uses the service_type_select_field
			        						// layout.
			        						HashMap <String, Object> params = new HashMap <String, Object> ();
	        								// listSpinner init
	        								params.put("context",  ctx);
	            							params.put("listspinner", ls);
											params.put("layoutItem", R.layout.service_type_select_field);
											params.put("lang", lang);
											params.put("U", U);
									        SelectAdapter adapter = new SelectAdapter (data, params);
									        // Go to current item
									        adapter.activeId = curRecord.get ("value").toString();
									        ls.setAdapter (adapter);
									        // The spinner's prompt is the field caption.
									        ls.setPrompt (curRecord.get ("caption").toString());
									        adapter.setSelected ();

				        					ls.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener(){
										    	public void onItemSelected (AdapterView<?> parent, View view, int position, long id) 
										    	{
										    		// Stores the chosen item's id as activeId, which
										    		// reCalc uses as the period and BuyServiceQuery
										    		// sends as the field value. The same id goes to
										    		// UpdatePriceFormService as offerId for every select
										    		// or selectoffer field, not only a period field.
										    		// reCalc runs at once with the price currently shown
										    		// and again when the new price arrives.
										    		SelectAdapter curAdapter = (SelectAdapter)parent.getAdapter();
								                    HashMap <String,Object> curObject = (HashMap <String,Object>)curAdapter.getItem (position);
								                    curAdapter.activeId = curObject.get ("id").toString();

								                    // Тут запускаем запрос на цену
								                    new UpdatePriceFormService ().execute (curObject.get ("id").toString());

								                    // Пересчитываем сумму
									        		reCalc();
										        }

									            public void onNothingSelected(AdapterView<?> arg0){}
									        }); 			        						
			        					}
		        			// Only rows that were built get their labels, are appended to the main
		        			// container in record order and have their view stored under layout.
		        			if (piceLayout != null)
		        			{
		        				((TextView)piceLayout.findViewById (R.id.caption)).setText (curRecord.get ("caption").toString());
		        				((TextView)piceLayout.findViewById (R.id.prefix)).setText (curRecord.get ("prefix").toString());
		        				((TextView)piceLayout.findViewById (R.id.postfix)).setText (curRecord.get ("postfix").toString());
		        				((TextView)piceLayout.findViewById (R.id.hint)).setText (curRecord.get ("hint").toString());
			        			((LinearLayout)layout.findViewById (R.id.main)).addView(piceLayout);
			        			curRecord.put ("layout", piceLayout);
		        			}
	        			}

	        			// The buy button is shown even when result is empty, as happens for a
	        			// status other than 1 or 4.
	        			Button buy = (Button) layout.findViewById (R.id.buyService);
	        			buy.setVisibility(View.VISIBLE);
	        		}
		            // busy is cleared only in this branch; the null and status-4 branches leave it
		            // unchanged.
		            busy = false;
	            }
        }
    }






// ---------------------------------------------------------------------------------------------------------------- //
// -----                                     ЗАГРУЗКА ЦЕНЫ УСЛУГИ                                              -----
// ---------------------------------------------------------------------------------------------------------------- //

    public class UpdatePriceFormService extends AsyncTask<String, Void, String> 
    {
        /**
         * The overlay shown here stays up until onPostExecute hides it in either branch.
         */
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            ((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.VISIBLE);
        }


        @Override
        protected String doInBackground (String... params) 
        {
        	String price = null;
        	TreeMap <String, String> listParam = new TreeMap <String, String> ();
        	listParam.put ("rand", String.valueOf (U.getRandInt()));
        	listParam.put ("contentScaleFactor", "" + 1);
        	listParam.put ("lang", lang);
        	listParam.put ("user_token", userToken);
        	// params[0] is the chosen spinner item's id, sent as offerId; bulletinId is not sent
        	// on this request.
        	listParam.put ("offerId", params[0]);
        	TreeMap <String, String> mapParams = new TreeMap <String, String> ();
        	String url = U.buildUrl ("user/serviceprice/" + typeService, listParam);
            String downloadString = U.downloadContent (url);
            try {
                JSONObject jObject = new JSONObject (downloadString);                

                Log.e("--", "status: "+jObject.get("status").toString());
                Log.e("--", "errorMessage: "+jObject.optString("errorMessage"));

                // Only a numeric status 1 yields a price; other statuses and parse errors both
                // return null, which onPostExecute reports as a connection problem.
                if ( jObject.get("status").equals(1))
                {                    
                    JSONObject data = jObject.getJSONObject ("data");
                    price = data.getString ("price");
                }                
			
            }catch(JSONException e){
                Log.e("--", ""+downloadString);
                Log.e("--", "Error parse content: "+e.toString());
            }

            return price;
        }

        @Override
        protected void onPostExecute (String result) 
        {
            super.onPostExecute(result);
            if (result != null)
            {
        		// Writes into the first record named price; that record must have a layout entry,
        		// or findViewById on the null view throws NullPointerException.
        		for  (int i=0; i<resultG.size(); i++)
        		{
        			HashMap <String, Object> curRecordT = resultG.get (i);
        			if (curRecordT.containsKey ("name") && curRecordT.get ("name").equals ("price"))
        			{
        				TextView field = (TextView)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value);
        				field.setText (result);
        				break;
        			}
        		}
        		// reCalc runs after the new price is in place so the total reflects it.
        		reCalc ();
        		((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.GONE);
        		busy = false;
			}
			else
			{
	            ((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.GONE);
	            busy = false;
	            // params resolves outside this task, not to doInBackground's arguments; its
	            // context entry is cast to Context for the dialog.
	            AlertDialog.Builder bld = new AlertDialog.Builder ((Context)params.get("context"));
	            bld.setMessage ("Проблемы со связью, повторите позже.");
	            bld.setNeutralButton ("OK", null);
	            bld.create().show();
			}

        }
    }









    public class BuyServiceQuery extends AsyncTask<Void, Void, HashMap <String, Object>> 
    {
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            ((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.VISIBLE);
        }

        /**
         * Status string of the reply; onPostExecute reads it only after the null check.
         */
        String status;
        @Override
        protected HashMap <String, Object> doInBackground (Void... params) 
        {
        	TreeMap <String, String> listParam = new TreeMap <String, String> ();
        	listParam.put ("rand", String.valueOf (U.getRandInt()));
        	listParam.put ("contentScaleFactor", "" + 1);
        	listParam.put ("lang", lang);
        	listParam.put ("user_token", userToken);

            		// Each text field sends its EditText contents and each select or selectoffer
            		// its adapter's activeId, under the record's name; servicedesc and view
            		// records send nothing. resultG must be non-null and each such record must
            		// have its layout, which holds once the form was built. Because the map is
            		// keyed by name, a field named lang or user_token replaces that base
            		// parameter. Example: a text field period holding "3" adds period=3.
            		for  (int i=0; i<resultG.size(); i++)
        		{
        			HashMap <String, Object> curRecordT = resultG.get (i);
        			if (curRecordT.get ("type").equals ("text"))
        			{
        				EditText field = (EditText)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value);
        				listParam.put (curRecordT.get ("name").toString(), field.getText ().toString());
        			}
        			else
        			if (curRecordT.get ("type").equals ("select") || curRecordT.get ("type").equals ("selectoffer"))
        			{
        				Spinner field = (Spinner)((ViewGroup) curRecordT.get("layout")).findViewById(R.id.listSpinner);
        				SelectAdapter curAdapter = (SelectAdapter)field.getAdapter();
	        			listParam.put (curRecordT.get ("name").toString(), curAdapter.activeId);
        			}
        		}
			HashMap <String, Object> info = new HashMap <String, Object> ();
            String url = U.buildUrl ("user/serviceadd/" + typeService, listParam);
            String downloadString = U.downloadContent (url);
            try {
                JSONObject jObject = new JSONObject (downloadString);

                status = jObject.get ("status").toString();
                Log.e ("--", "status: "+jObject.get("status").toString());
                Log.e ("--", "errorMessage: "+jObject.optString("errorMessage"));

                if ( jObject.get ("status").equals (1))
                {                    
                	// Status 1 stores the data string under sucess; any other status stores
                	// errorMessage under message.
                	info.put ("sucess", jObject.getString ("data"));
                }
                else
                {
                	// get throws when errorMessage is absent, so such a reply becomes null and
                	// shows as a connection error; a status-4 reply without errorMessage thus
                	// never reaches the re-login branch.
                	info.put ("message", jObject.get ("errorMessage").toString());
                }
			
            }catch(JSONException e){
                Log.e("--", ""+downloadString);
                Log.e("--", "Error parse content: "+e.toString());
                info = null;
            }

            return info;
        }

        @Override
        protected void onPostExecute (HashMap <String, Object> result) 
        {
            super.onPostExecute(result);
            ((RelativeLayout)layout.findViewById (R.id.blockLayer)).setVisibility (View.GONE);
            // The retry builds a new task, which reads the field values again at that moment.
            if (result == null)
            {
                AlertDialog.Builder bld = new AlertDialog.Builder (ctx);
                bld.setMessage (ctx.getResources().getIdentifier ("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton (ctx.getResources().getIdentifier ("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
        	               	new BuyServiceQuery ().execute ();
                        }
                    });
                bld.create().show ();
            }
            else
	            if (status.equals ("4")) 
	            {
					// Same re-login handling as the form load: the token is cleared and the
					// activity restarts with openMenu set to 3.
					U.EP.putString("user_token", "").commit();
	                AlertDialog.Builder bld = new AlertDialog.Builder (ctx);
	                bld.setMessage (ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
	                bld.setPositiveButton ("Ok", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) 
	                        {
	                            Intent intent = (((Activity) ctx)).getIntent();
	                            intent.putExtra("openMenu", 3);
	                            (((Activity) ctx)).finish();
	                            (((Activity) ctx)).startActivity(intent);
	                        }
	                    });
	                bld.create().show ();
	            }
	            else
		        {
		            // Success shows the server's data text, and its OK moves the pager one page
		            // back.
		            if (result.containsKey ("sucess"))
		            {
		                AlertDialog.Builder bld = new AlertDialog.Builder((Context)params.get("context"));
		                bld.setMessage (result.get("sucess").toString());
		                bld.setNeutralButton ("OK", new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int which) {
				            	pagesParent.setCurrentItem (pagesParent.getCurrentItem()-1);
				            }});
		                bld.create().show();
		            }
		            else
			            if (result.containsKey("message"))
			            {
			                AlertDialog.Builder bld = new AlertDialog.Builder((Context)params.get("context"));
			                bld.setMessage(result.get("message").toString());
			                bld.setNeutralButton("OK", null);
			                bld.create().show();
			            }
		            // busy is reset only here, after a reply reached the dialogs; the
		            // connection-error and re-login branches do not reset it.
		            busy = false;
		        }
        }
    }












}
