/*
 * Builds a filter form for one catalog category from a server description, then turns the user's
 * entries into request parameters for a bulletin list. The constructor reads its inputs from the
 * passed map and starts DownloadFilterDetail at once. That task's background step fetches the
 * "filter" response and parses it into a vector of records. On the main thread each record becomes
 * an inflated widget in the page's main container, and the widget is stored back into its record
 * under "layout". The finish handler later walks the same records, reads each widget's state and
 * passes the result to APICommands.showListBulletin; a failed parse instead shows a dialog that
 * restarts the download.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class FiltersPage extends ExamplePage {
	/**
	 * Sent as catalogId in the filter request.
	 */
	String categoryId = null;
	/**
	 * Sent as user_token in the filter request.
	 */
	String userToken = null;
	/**
	 * Read once in the constructor; the request re-reads the same key from U.SP rather than using
	 * this field.
	 */
	String region = null;
	
	/**
	 * Page root; the task looks up the views main, finish and blockLayer inside it after the
	 * download.
	 */
	ViewGroup layout = null;
	/**
	 * Passed on as mainPage when the filter is applied.
	 */
	MainViewPager pages = null;
	
	/**
	 * srcParams must hold categoryId and userToken, because toString on a missing key throws
	 * NullPointerException; layout and pages are cast to their types.
	 */
	public FiltersPage(HashMap<String, Object> srcParams) {
		super(srcParams);
		
		this.categoryId = srcParams.get("categoryId").toString();
		this.layout = (ViewGroup) srcParams.get("layout");
		this.userToken = srcParams.get("userToken").toString();
		this.pages = (MainViewPager) srcParams.get("pages");
		
		// Region defaults to "0" when no value is stored.
		this.region = this.U.SP.getString("region", "0");
		
		// The download starts before the constructor returns, so the fields above are already set
		// when the task reads them; the form is filled in asynchronously.
		new DownloadFilterDetail().execute();
	}
	
	public class DownloadFilterDetail extends AsyncTask<Void, Void, Vector<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			// метод выполняется в основном потоке
			super.onPreExecute();
		}

		@Override
		protected Vector<HashMap<String, Object>> doInBackground(Void... params) {
			// метод выполняется во втором потоке

			TreeMap<String, String> listParam = new TreeMap<String, String>();
			// rand gets a fresh random number on each run, and the TreeMap hands the parameters to
			// buildUrl in sorted key order.
			listParam.put("rand", String.valueOf(FiltersPage.this.U.getRandInt()));
			listParam.put("regionId", FiltersPage.this.U.SP.getString("region", "0"));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", FiltersPage.this.lang);
			listParam.put("catalogId", FiltersPage.this.categoryId);
			listParam.put("user_token", FiltersPage.this.userToken);
			
			Vector<HashMap<String, Object>> info = new Vector<HashMap<String, Object>>();
			
			// Any response that is not a JSON object throws JSONException and leads to the null
			// return below.
			String downloadString = FiltersPage.this.U.downloadContent(FiltersPage.this.U.buildUrl("filter", listParam));
			try {
				JSONObject jObject = new JSONObject(downloadString);
				
				// A missing status key throws JSONException, which ends in the
				// null return and the retry dialog.
				Log.e("--", "status: " + jObject.get("status").toString());
				Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
				
				// The status is compared with a boxed Integer 1, so only an integer status of 1
				// counts as success.
				if (jObject.get("status").equals(1)) {
					JSONObject data = jObject.getJSONObject("data");
					info = APICommands.parseJsonNew(data);
				}
			} catch (JSONException e) {
		          // Returning null rather than an empty vector is what makes onPostExecute show
		          // the retry dialog.
		          Log.e("--", "" + downloadString);
		          Log.e("--", "Error parse content: " + e.toString());
		          return null;
			}
			// For a status other than 1 this is the empty vector, so the form gets no fields but
			// the finish button still appears.
			return info;
		}

		@Override
		protected void onPostExecute(Vector<HashMap<String, Object>> result) {
			// выполняется в основном потоке
			// result - результат выполнения doInBackground()
			
			super.onPostExecute(result);
			
			if (result != null) {
				LayoutInflater inflater = (LayoutInflater)FiltersPage.this.ctx.getSystemService
					      (Context.LAYOUT_INFLATER_SERVICE);
				
				for (int i=0; i<result.size(); i++) {
					HashMap<String, Object> curRecord = result.get(i);
					ViewGroup piceLayout = null;
					// The type string picks the layout. A record of any other type gets no view
					// and is skipped both here and when values are collected. A text field starts
					// with the record's value.
					if (curRecord.get("type").equals("text")) {
						piceLayout = (ViewGroup) inflater.inflate(R.layout.filter_type_text, null, false);

						EditText mEdit = (EditText) piceLayout.findViewById(R.id.value);
						mEdit.setText(curRecord.get("value").toString());
					} else if (curRecord.get("type").equals("range")) {
						// Range fields get no initial values; the finish handler reads valueMin
						// and valueMax directly.
						piceLayout = (ViewGroup) inflater.inflate(R.layout.filter_type_range, null, false);
					} else if (curRecord.get("type").equals("checkbox")) {
						// A single checkbox is modelled as a one-row list whose only id is "1" and
						// whose label is the record's value, so when ticked it yields name[1]=1.
						piceLayout = (ViewGroup) inflater.inflate(R.layout.filter_type_checkboxes, null, false);
						ListView lv = (ListView) piceLayout.findViewById(R.id.listView);
						
						Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();
						HashMap<String, Object> record = new HashMap<String, Object>();
						record.put("id", "1");
						record.put("name", curRecord.get("value"));
						data.add(record);
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("context", FiltersPage.this.ctx);
						params.put("listview", lv);
						params.put("layoutItem", R.layout.filter_type_select_field);
						params.put("lang", FiltersPage.this.lang);
						params.put("U", FiltersPage.this.U);
						SelectAdapter adapter = new SelectAdapter(data, params);
						// Selection starts empty, so the box is never pre-ticked from the record.
						adapter.listActiveId = new Vector<String>();
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
								HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);
								// A click toggles the row's id in listActiveId: a present id is
								// removed and an absent one is appended, then the list redraws to
								// show the new state.
								int index = curAdapter.listActiveId.indexOf(curObject.get("id").toString()); 
								if (index >= 0) 
									curAdapter.listActiveId.remove(index);
								else
									curAdapter.listActiveId.add(curObject.get("id").toString());
								curAdapter.notifyDataSetChanged();
							}
						});
					} else if (curRecord.get("type").equals("checkboxes")) {						
						piceLayout = (ViewGroup) inflater.inflate(R.layout.filter_type_checkboxes, null, false);
						ListView lv = (ListView) piceLayout.findViewById(R.id.listView);

						// items must be a Vector of maps that each carry an id, because both click
						// handling and collection read it.
						Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curRecord.get("items");
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("context", FiltersPage.this.ctx);
						params.put("listview", lv);
						params.put("layoutItem", R.layout.filter_type_select_field);
						params.put("lang", FiltersPage.this.lang);
						params.put("U", FiltersPage.this.U);

						SelectAdapter adapter = new SelectAdapter(data, params);
						adapter.listActiveId = new Vector<String>();
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
								HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);
								int index = curAdapter.listActiveId.indexOf(curObject.get("id").toString()); 
								if (index >= 0) 
									curAdapter.listActiveId.remove(index);
								else
									curAdapter.listActiveId.add(curObject.get("id").toString());
								curAdapter.notifyDataSetChanged();
							}
						});
						
						int totalHeight = 0; 
						ViewGroup tmpL = (ViewGroup) inflater.inflate(R.layout.filter_type_checkboxes, null, false);
						tmpL.measure(0, 0);
						// Height is item count times the measured height of one freshly inflated
						// checkboxes layout. For example, 3 items at 40px give 120.
						for (int d=0; d<adapter.getCount(); d++)
							totalHeight += tmpL.getMeasuredHeight();
																	
				        // The list gets a fixed height equal to that total; with zero items it is
				        // 0.
				        ViewGroup.LayoutParams lp = lv.getLayoutParams(); 
					    lp.height = totalHeight;
					    lv.setLayoutParams(lp);
					    lv.requestLayout();
					} else if (curRecord.get("type").equals("select") || curRecord.get("type").equals("radio")) {
						piceLayout = (ViewGroup) inflater.inflate(R.layout.filter_type_select, null, false);
						Spinner ls = (Spinner) piceLayout.findViewById(R.id.listSpinner);
						
						Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curRecord.get("items");
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("context", FiltersPage.this.ctx);
						params.put("listspinner", ls);
						params.put("layoutItem", R.layout.filter_type_select_field);
						params.put("lang", FiltersPage.this.lang);
						params.put("U", FiltersPage.this.U);
						SelectAdapter adapter = new SelectAdapter(data, params);
						ls.setAdapter(adapter);
		
						ls.setPrompt(curRecord.get("caption").toString());
				        // The record's value is the initial activeId, so an untouched spinner
				        // submits it unless a selection event replaces it.
				        adapter.activeId = curRecord.get("value").toString();
				        adapter.setSelected();
						ls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
								// Each selection replaces activeId with the chosen item's id, and
								// that id is what the finish handler submits.
								curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
							}
								
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
					}
					
					// Caption, prefix, postfix and hint are set only when the record has the key,
					// so the layout must contain a view with the matching id for every key that is
					// present.
					if (piceLayout != null) {
						if (curRecord.containsKey("caption"))
							((TextView) piceLayout.findViewById(R.id.caption)).setText(curRecord.get("caption").toString());
						if (curRecord.containsKey("prefix"))
							((TextView) piceLayout.findViewById(R.id.prefix)).setText(curRecord.get("prefix").toString());
						if (curRecord.containsKey("postfix"))
							((TextView) piceLayout.findViewById(R.id.postfix)).setText(curRecord.get("postfix").toString());
						if (curRecord.containsKey("hint"))
							((TextView) piceLayout.findViewById(R.id.hint)).setText(curRecord.get("hint").toString());
						
						((ViewGroup) FiltersPage.this.layout.findViewById(R.id.main)).addView(piceLayout);
						// This link from record to widget is how the finish handler finds each
						// field's inputs.
						curRecord.put("layout", piceLayout);
					}
				}
				
				View.OnClickListener finishClick = new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						HashMap<String, Object> filterParam = new HashMap<String, Object>();
						// param starts as a copy of the page's params and is rebuilt on every
						// click.
						HashMap<String, Object> param = new HashMap<String, Object>(FiltersPage.this.params);
						param.put("ctx", FiltersPage.this.ctx);
						param.put("mainPage", FiltersPage.this.pages);
						param.put("lang", FiltersPage.this.lang);
						param.put("U", FiltersPage.this.U);
						// filterParam is added before it is filled, but the entries put below
						// still reach showListBulletin because the same map object is shared.
						param.put("filterParam", filterParam);
						
						// Example: text q holding "red", range price holding 10 and 50, and
						// checkboxes color with ids 3 and 7 ticked give filter=1, q=red,
						// price[min]=10, price[max]=50, color[3]=3, color[7]=7.
						filterParam.put("filter", "1");
						for (int i=0; i<result.size(); i++) {
							HashMap<String, Object> curRecordT = result.get(i);
							if (curRecordT.get("type").equals("text"))
								filterParam.put(curRecordT.get("name").toString(), ((EditText) ((ViewGroup) curRecordT.get("layout")).findViewById(R.id.value)).getText().toString()); 
							else if (curRecordT.get("type").equals("range")) {
								filterParam.put(curRecordT.get("name").toString() + "[min]", ((EditText) ((ViewGroup) curRecordT.get("layout")).findViewById(R.id.valueMin)).getText().toString());
								filterParam.put(curRecordT.get("name").toString() + "[max]", ((EditText) ((ViewGroup) curRecordT.get("layout")).findViewById(R.id.valueMax)).getText().toString());
							} else if (curRecordT.get("type").equals("select") || curRecordT.get("type").equals("radio"))
								filterParam.put(curRecordT.get("name").toString(), ((SelectAdapter) ((Spinner) ((ViewGroup) curRecordT.get("layout")).findViewById(R.id.listSpinner)).getAdapter()).activeId);
							else if (curRecordT.get("type").equals("checkbox") || curRecordT.get("type").equals("checkboxes")) {
								ListView lvt = (ListView) ((ViewGroup) curRecordT.get("layout")).findViewById(R.id.listView);
								SelectAdapter adapterT = (SelectAdapter) lvt.getAdapter();

								// Every ticked id becomes its own key name[id] with the id as its
								// value; a field with nothing ticked adds no key.
								for (int d=0; d<adapterT.listActiveId.size(); d++) {
									String value = adapterT.listActiveId.get(d);
									filterParam.put(curRecordT.get("name").toString() + "[" + value + "]", value);
								}
							}
						}						
						// Values are read from the widgets at click time, so edits made after the
						// form was built are included.
						APICommands.showListBulletin(param);										
					}
				};

				((Button) FiltersPage.this.layout.findViewById(R.id.finish)).setOnClickListener(finishClick);
				((Button) FiltersPage.this.layout.findViewById(R.id.finish)).setVisibility(View.VISIBLE);
				
				((RelativeLayout) FiltersPage.this.layout.findViewById(R.id.blockLayer)).setVisibility(View.GONE);
				// The overlay is hidden and busy is cleared only here, after the form is built;
				// the failure branch leaves both as they are.
				FiltersPage.this.busy = false;				
			} else {
				AlertDialog.Builder bld = new AlertDialog.Builder(FiltersPage.this.ctx);
				// Message and button texts are looked up by name with the page language appended,
				// so each language needs resources such as error_connect_ plus lang.
				bld.setMessage(FiltersPage.this.ctx.getResources().getIdentifier("error_connect_" + FiltersPage.this.lang, "string", FiltersPage.this.ctx.getPackageName()));
				bld.setPositiveButton(FiltersPage.this.ctx.getResources().getIdentifier("btn_refresh_" + FiltersPage.this.lang, "string", FiltersPage.this.ctx.getPackageName()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								// Retry runs a new task instance, because an AsyncTask can execute
								// only once; it then follows the same path again.
								new DownloadFilterDetail().execute();
							}});
				bld.create().show();
			}
		}
		
	}
}
