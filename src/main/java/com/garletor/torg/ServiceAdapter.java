/*
 * Loads the user's services from the server and shows them as check-markable rows. The constructor
 * stores the user token and immediately starts LoadListService, whose background step downloads
 * "user/services" and turns each service object into a row map keyed by its numeric id.
 * onPostExecute appends those rows to the shared data vector, refreshes the list and hides the
 * "layout" overlay, or on failure shows a dialog whose button starts a new load. getView and
 * ViewHolder.feelInfo render each row's "title" and the selection mark from activeId and
 * listActiveId.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

public class ServiceAdapter extends ExampleList {
	/**
	 * Sent as "user_token" with every load; the constructor requires a non-null "userToken" in
	 * srcParams.
	 */
	String userToken;
	public ServiceAdapter(Vector<HashMap<String, Object>> srcData,
			HashMap<String, Object> srcParams) {
		super(srcData, srcParams);
		userToken = srcParams.get("userToken").toString();
		// Loading starts as soon as the adapter exists, so the list is empty until onPostExecute
		// appends rows.
		new LoadListService().execute();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are inflated from "layoutItem" only once; later calls reuse the holder stored as
		// the view tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)((Context)params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate((Integer)params.get("layoutItem"), parent, false);
			holder = new ViewHolder(convertView);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		HashMap<String, Object> curField = data.get(position);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("activeId", activeId);
		param.put("multyActiveId", listActiveId);
		holder.feelInfo(curField, param);
		return convertView;
	}	
	
	public class LoadListService extends AsyncTask<Void, Void, TreeMap<Integer, HashMap<String,Object>>> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected TreeMap<Integer, HashMap<String,Object>> doInBackground(Void... params) {
			// TreeMap keeps the query parameters sorted by key when they are passed to U.buildUrl.
			TreeMap <String, String> listParam = new TreeMap <String, String>();
			listParam.put("rand", String.valueOf(U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("user_token", userToken);
			listParam.put("lang", lang);
			String content;
			String sUrl = U.buildUrl("user/services", listParam);
			content = U.downloadContent(sUrl);
			
			TreeMap<Integer, HashMap<String,Object>> list = new TreeMap<Integer, HashMap<String,Object>>();
			try {
				JSONObject jObject = new JSONObject(content);
		    	// status must be present, or get throws and the task returns null.
		    	Log.e("--","status: "+jObject.get("status").toString());
		    	Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
		    	// Only an integer status of 1 fills the list; any other status returns an empty
		    	// map, not null, so no error dialog appears.
		    	if(jObject.get("status").equals(1)){
		    		JSONObject data = jObject.getJSONObject("data");
		    		JSONObject items = data.getJSONObject("services");
		    		
		    		Log.e("----","length Services: "+items.length());
		    		// Each key of "services" becomes the row's "id", and each field of that
		    		// service is copied into the same row map.
		    		Iterator parentkeysitr = items.keys();
		    		
		    		while(parentkeysitr.hasNext()) {
		    		    String parentkey = parentkeysitr.next().toString();
				    	HashMap<String,Object> itemData = new HashMap<String,Object>();
				    	itemData.put("id", parentkey);
			    
				    	JSONObject curData = items.getJSONObject(parentkey);
		    		    Iterator childkeysitr = curData.keys();
		    		    
						while (childkeysitr.hasNext()) {
		    		        String childkey = childkeysitr.next().toString();
					    	// getString turns numbers and booleans into their text, so every row
					    	// value is a String.
					    	String curVal = curData.getString(childkey);

					    	itemData.put(childkey, curVal);
		    		    }
		    		    // Keys are parsed as ints, so the TreeMap orders rows numerically ("2"
		    		    // before "10"); keys like "01" and "1" collapse into one entry, and the
		    		    // later one kept; a non-numeric key throws NumberFormatException, which
		    		    // this catch does not handle.
		    		    list.put(Integer.parseInt(parentkey), itemData);
		    		}
		    	}
			} catch (JSONException e) {
				Log.e("--","" + content);
				Log.e("--", "Error parse content: " + e.toString());
				// Null marks a parse failure, which onPostExecute turns into the retry dialog.
				return null;
			}
        	return list;
		}        
        @Override
        protected void onPostExecute(TreeMap<Integer, HashMap<String,Object>> result) {
            super.onPostExecute(result);

            // Rows are appended, never cleared, so each successful load adds to what data already
            // holds.
            if(result != null){
                for (Map.Entry<Integer, HashMap<String,Object>> entry : result.entrySet()) {
                	HashMap<String,Object> curRegion = entry.getValue();
                    data.add(curRegion);
                }
                notifyDataSetChanged();
                // The overlay is hidden only here, so it stays up while the error dialog and any
                // retry are pending.
                ViewGroup view = (ViewGroup) params.get("layout");
				View progressBlock = view.findViewById(R.id.blockLayer);
				progressBlock.setVisibility(View.GONE);
            }else {
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                // String names are built from lang, e.g. lang "en" looks up "error_connect_en" and
                // "btn_refresh_en".
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang,"string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each retry is a new task, because an AsyncTask instance can
                                // execute only once.
                                new ServiceAdapter.LoadListService().execute();
                            }
                        });
                bld.create().show();
            }
        }
	}
	
	
	class ViewHolder {
		TextView textRight;
		ImageView imageCheck;

		ViewHolder(View v){
			textRight = v.findViewById(R.id.textRight);
			imageCheck = v.findViewById(R.id.imageCheck);
			v.setTag(this);
		}
		
		/**
		 * Unlike the other lists, rows take their label from "title" and show it as plain text,
		 * without HTML rendering.
		 */
		public void feelInfo(HashMap<String, Object> data, HashMap<String, Object> param){
			String curActiveId = param.get("activeId").toString();
			Vector<String> multyActiveId;
			if(param.containsKey("multyActiveId"))
				multyActiveId = (Vector<String>)param.get("multyActiveId");
			else
				multyActiveId = new Vector<String>();
			
			String name;
			String id;
		
			if(data.containsKey("title")){
				name = data.get("title").toString();
			}else{
				name = "";
			}
			
			if(data.containsKey("id")){
				id = data.get("id").toString();
			}else{
				id = "";
			}
			int indentationLevelI = 0;
			String indentationLevel;
			if(data.containsKey("indentationLevel")){
				indentationLevel = data.get("indentationLevel").toString();
				// parseInt throws NumberFormatException if the level is not a whole number.
				indentationLevelI = Integer.parseInt(indentationLevel);
			}else{
				indentationLevel = "0";
			}
			
			textRight.setText(name);

			// Level 0 gives 20sp bold, 1 gives 18sp bold indented 10px, and any other value gives
			// 16sp normal indented 20px.
			if(indentationLevelI == 0){
				textRight.setTextSize(20);
				textRight.setTypeface(null,Typeface.BOLD);
				textRight.setPadding(0, 0, 0, 0);
			}else if(indentationLevelI == 1){
				textRight.setTextSize(18);
				textRight.setTypeface(null,Typeface.BOLD);
				textRight.setPadding(10, 0, 0, 0);
			}else{
				textRight.setTextSize(16);
				textRight.setTypeface(null,Typeface.NORMAL);
				textRight.setPadding(20, 0, 0, 0);
			}
			// Marks the row whose id equals activeId as text; a row without "id" makes data.get
			// return null here.
			if(curActiveId.equals(data.get("id").toString())){
				imageCheck.setVisibility(View.VISIBLE);
			}else{
				imageCheck.setVisibility(View.INVISIBLE);
			}

			// When listActiveId has entries, membership of this row's id decides the mark and
			// overrides the single-selection result above.
			if(multyActiveId.size() > 0){
				int indexVal = multyActiveId.indexOf(data.get("id").toString());
				if(indexVal >= 0){
					imageCheck.setVisibility(View.VISIBLE);
				}else{
					imageCheck.setVisibility(View.INVISIBLE);
				}
			}
		}
		
	}
}
