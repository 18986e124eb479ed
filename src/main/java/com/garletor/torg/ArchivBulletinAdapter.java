/*
 * Shows the user's archived bulletins as a paged list, downloading pages from the "user/archive"
 * endpoint in background tasks and letting the user delete or reactivate each entry. The
 * constructor wires a toggle button that flips `control` and starts the first download. getView
 * passes `control` to ViewHolder.feelInfo, which shows or hides each row's action buttons. While a
 * row near the end is drawn and `busy` is clear, getView requests the next page, and
 * `lastPosition` carries the paging cursor from each finished page into the next request. The
 * remove and activate tasks post one bulletin id each; on success they drop that row through
 * removeId and redraw the list.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivBulletinAdapter extends ExampleList {
	/**
	 * Field initializers run after the superclass constructor returns and before the constructor
	 * body, so `params` must already hold the "layout" view group at this point for the
	 * control-button lookup below to work.
	 */
	ViewGroup layout = (ViewGroup) params.get("layout");
	/**
	 * lastPosition is the paging cursor sent with each archive request. It starts at "0" and,
	 * after each non-empty page, becomes the "position" value of that page's last record.
	 */
	String userToken; String lastPosition;
	
	public ArchivBulletinAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
		super(srcData, srcParams);
		userToken = srcParams.get("userToken").toString();
		lastPosition = "0";
		View.OnClickListener controlClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the flag alone changes nothing on screen; notifyDataSetChanged makes
				// every visible row call getView again, which passes the new value to feelInfo.
				if (control){ control = false; } else { control = true; };
				notifyDataSetChanged();
			}
		};
		((Button) layout.findViewById(R.id.control)).setOnClickListener(controlClick);
		((Button) layout.findViewById(R.id.control)).setVisibility(View.VISIBLE);
		// The flag is set before the task starts so that a getView call during the first load
		// cannot start a second download.
		if (!busy){
			busy = true;
			DownloadPartListBulletin loader = new DownloadPartListBulletin();
			loader.execute(lastPosition);
		}
	}
	
	/**
	 * Starts false, so each row's remove and activate buttons are hidden until the control button
	 * is pressed.
	 */
	boolean control = false;
	
	/**
	 * Caches one row's child views and stores itself as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		DPWPButton buttonRemove;
		DPWPButton buttonActive;
		LinearLayout backGround;
		TextView summary; TextView cost; TextView date; 
		ImageView imageLeft; ProgressBar imageProgress;
		
		ViewHolder(View srcView){
			buttonRemove = (DPWPButton) srcView.findViewById(R.id.buttonRemove);
			buttonActive = (DPWPButton) srcView.findViewById(R.id.buttonActive);
			backGround = (LinearLayout) srcView.findViewById(R.id.backGround);
			summary = (TextView) srcView.findViewById(R.id.summary);		
			cost = (TextView) srcView.findViewById(R.id.cost);
			date = (TextView) srcView.findViewById(R.id.date);
			imageLeft = (ImageView) srcView.findViewById(R.id.imageLeft);
			imageProgress = (ProgressBar) srcView.findViewById(R.id.progress);
			srcView.setTag(this);
		}
		
		
		/**
		 * Expects srcParam to carry "U", "adapter", both click listeners and a Boolean
		 * "buttonRemoveControl". A missing Boolean would fail on unboxing.
		 */
		public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam){
			BaseAdapter adapter = (BaseAdapter) srcParam.get("adapter");
			utils U = (utils) srcParam.get("U");
			
			buttonActive.setOnClickListener((View.OnClickListener) srcParam.get("buttonActiveOnClick"));
			buttonRemove.setOnClickListener((View.OnClickListener) srcParam.get("buttonRemoveOnClick"));			

			if ((Boolean) srcParam.get("buttonRemoveControl")){
				buttonActive.setVisibility(View.VISIBLE);
				buttonRemove.setVisibility(View.VISIBLE);
			} else {
				buttonActive.setVisibility(View.GONE);
				buttonRemove.setVisibility(View.GONE);
			}		
			String textSummary = "";
			// Rows are recycled, so the background is reset to transparent first; otherwise a
			// highlight colour from an earlier row would remain. The "fix" colour is applied after
			// the "highlight" colour and so replaces it.
			backGround.setBackgroundColor(Color.parseColor("#00000000"));
			// Record values are stored as strings, so a JSON null can arrive as the text "null".
			// It is filtered out here and in the price, currency and photo checks.
			if (srcData.containsKey("summary") && !srcData.get("summary").equals("null")) { textSummary = srcData.get("summary").toString(); }
			if (srcData.containsKey("highlight") && srcData.get("highlight").equals("1")) {
				// rgb(231, 243, 255)
				textSummary = "<b>"+textSummary+"</b>"; backGround.setBackgroundColor(Color.parseColor("#e7f3ff"));
			}
			if (srcData.containsKey("fix") && srcData.get("fix").equals("1")) {
				backGround.setBackgroundColor(Color.parseColor("#fce3fa"));
			}
			summary.setText(Html.fromHtml(textSummary));
			
			String textPrice = "";
			// The space is always added. For example, price "150" with currency_title "USD" gives
			// "150 USD", and price "null" with the same currency gives " USD".
			textPrice += (srcData.containsKey("price")			&& !srcData.get("price").equals("null"))?srcData.get("price").toString():""; textPrice += " ";
			textPrice += (srcData.containsKey("currency_title")	&& !srcData.get("currency_title").equals("null"))?srcData.get("currency_title").toString():"";
			cost.setText(textPrice);
			
			String textDate = "";
			if (srcData.containsKey("added")) textDate = srcData.get("added").toString();
			date.setText(textDate);
			
			String imageUrl = "";
			if (srcData.containsKey("photo-mini")) { imageUrl = srcData.get("photo-mini").toString(); }
			// If the bitmap is cached, it is shown and the spinner is hidden. Otherwise the
			// spinner is shown, the image is made INVISIBLE so it keeps its space, and a download
			// is started with this adapter passed along. Each visibility is changed only when it
			// differs.
			if (!imageUrl.isEmpty() && !imageUrl.equals("null")) {
				Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
				if(imageBitmap==null){
					if (imageProgress.getVisibility() != View.VISIBLE) imageProgress.setVisibility(View.VISIBLE);
					if (imageLeft.getVisibility() != View.INVISIBLE) 	imageLeft.setVisibility(View.INVISIBLE);
					U.threadDownloadImage(imageUrl,adapter);
				}else{
					imageLeft.setImageBitmap(imageBitmap);
					if (imageLeft.getVisibility() != View.VISIBLE) imageLeft.setVisibility(View.VISIBLE);
					if (imageProgress.getVisibility() != View.GONE) imageProgress.setVisibility(View.GONE);
				}
			} else {
				// An empty or "null" photo URL shows the built-in placeholder drawable.
				imageLeft.setImageResource(R.drawable.no_image);
				if (imageLeft.getVisibility() != View.VISIBLE) imageLeft.setVisibility(View.VISIBLE);
				if (imageProgress.getVisibility() != View.GONE) imageProgress.setVisibility(View.GONE);
			}

		}
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate((Integer) params.get("layoutItem"), parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();		
		}
	    // curField is final so the two click listeners created below capture this row's record and
	    // post its "id". New listeners are built on every getView call.
	    final HashMap<String, Object> curField = data.get(position); final HashMap<String, Object> curParam = new HashMap<String, Object>();
	    curParam.put("U", U); curParam.put("adapter", this); 
	    curParam.put("buttonActiveOnClick", 	new View.OnClickListener() { @Override public void onClick(View v) { new ActiveArchivBulletin().execute(curField.get("id").toString()); } } );
	    curParam.put("buttonRemoveOnClick", 	new View.OnClickListener() { @Override public void onClick(View v) { new RemoveArchivBulletin().execute(curField.get("id").toString() ); } } );
	    curParam.put("buttonRemoveControl",		control);
		holder.feelInfo(curField, curParam);
	    
	    // load the next part when the list nears its end
	    if ((data.size() - 5) < position){
	    	// With 20 rows loaded, 20 - 5 = 15, so drawing position 16 through 19 qualifies. The
	    	// busy flag keeps a second task from starting while one is still running.
	    	if (!busy){
		    	busy = true;
				DownloadPartListBulletin loader = new DownloadPartListBulletin();
				loader.execute(lastPosition);
	    	}
	    }
			
		return convertView;
	}
	
	/**
	 * Removes only the first record whose "id" equals srcId. With no match, the list stays
	 * unchanged. Callers must call notifyDataSetChanged themselves.
	 */
	public void removeId(String srcId){
		for (int i = 0; i < data.size(); i++) {
			HashMap<String, Object> curField = data.get(i);
			if (curField.containsKey("id")){
				if (curField.get("id").equals(srcId)){
					data.remove(i);
					i--; break;
				}
			}
		};
	}
	
	/**
	 * Downloads one page and returns its offers keyed by the integer value of each offer's key. A
	 * null return means a parse failure or an empty offers object, and onPostExecute reports it as
	 * a connection error. An empty map means no rows.
	 */
	public class DownloadPartListBulletin extends AsyncTask<String, Void, TreeMap<Integer, HashMap<String, Object>> > {
		/**
		 * Holds the server's raw status text for onPostExecute, where "4" starts the re-login
		 * path. It stays "" if parsing failed before the status was read.
		 */
		String status = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TreeMap<Integer, HashMap<String, Object>> doInBackground(String... params) {
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", 		String.valueOf( U.getRandInt() ) );
			listParam.put("contentScaleFactor", "1");	
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			listParam.put("lastPosition", lastPosition);
			
			TreeMap<Integer, HashMap<String, Object>> list = new TreeMap<Integer, HashMap<String, Object>>();
			String downloadString = U.downloadContent(U.buildUrl("user/archive", listParam));
			try {
				JSONObject jObject = new JSONObject(downloadString);
				status = jObject.get("status").toString();
				Log.e("--","status: "+jObject.get("status").toString());
				Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
				// For a numeric JSON status, org.json returns an Integer, so this matches the
				// number 1 but not the string "1". Any other status yields an empty list.
				if (jObject.get("status").equals(1)){
					JSONObject jData = jObject.getJSONObject("data");
					Log.e("--","total: "+jData.get("total").toString());
					if (Integer.parseInt(jData.get("total").toString())>0){
						// An offers object with entries is parsed below, and an empty object
						// returns null. An array or string value, such as [], returns the empty
						// list.
						if (jData.get("offers") instanceof JSONObject) {
							if (jData.getJSONObject("offers").length()>0){
								// all good
							} else {
								return null; 
							}
						} else if (jData.get("offers") instanceof JSONArray || jData.get("offers") instanceof String) {
							return list;
						}
						JSONObject 	jOffers 		= jData.getJSONObject("offers");
						Iterator<?> jKeysOffer 		= jOffers.keys();
						while( jKeysOffer.hasNext() ){
							String keyOffer  = jKeysOffer.next().toString();
							JSONObject curOffer = jOffers.getJSONObject(keyOffer);
							HashMap<String, Object> record = new HashMap<String, Object>();							
							Iterator<?> 	jKeysCurOffer 	= curOffer.keys();
							while( jKeysCurOffer.hasNext() ){
								String keyCurOffer  = jKeysCurOffer.next().toString();
								// getString stores every field as text, which is why feelInfo
								// compares values with "1" and "null".
								String valueCurOffer = curOffer.getString(keyCurOffer);
								record.put(keyCurOffer, valueCurOffer);
							};
							// TreeMap sorts by the integer key, so keys "10" and "2" come out as 2
							// then 10, regardless of JSON order.
							list.put(Integer.parseInt(keyOffer),record);
						}
					}				
				}
			} catch (JSONException e) {
				// Malformed JSON, or a missing status, data or total field, ends here, and null is
				// returned.
				Log.e("--",downloadString+"");
				Log.e("--","Error parse content: "+e.toString()); 
				list = null;
			}		
		return list;
		}

		@Override
		protected void onPostExecute(TreeMap<Integer, HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// Status "4" stores an empty "user_token" and shows a dialog. Pressing Ok finishes the
			// activity and restarts it with its own intent plus the extra openMenu = 3.
			if (status.equals("4")){
				U.EP.putString("user_token", "").commit();
				AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
				// The message resource is looked up by a name built from lang; for example, lang
				// "en" looks up "error_need_auth_en".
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
			} else {
				HashMap<String, Object> curBulletin = null;
				// Records are appended in ascending key order. In this class busy is cleared only
				// after a non-empty page, so an empty page stops getView from requesting more.
				if (result != null){
					for (Map.Entry<Integer, HashMap<String, Object>> entry : result.entrySet()) {
						curBulletin = entry.getValue();
						data.add(curBulletin);
					}	
					if (result.size() > 0){
						notifyDataSetChanged();
						busy = false;
					} // end if result

					// curBulletin is the last record appended, the one with the highest key. If it
					// has no "position" value, the cursor goes back to "0".
					if (curBulletin != null){
						lastPosition = 	curBulletin.containsKey("position")?
						curBulletin.get("position").toString():"0"; 
					}
	
					// The empty-list view appears only when nothing has been loaded at all. The
					// blocking layer is hidden after every parsed response.
					if (data.size() <= 0){ 							layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);	}
					layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
				} else {
					// On a null result, busy stays set and the dialog's refresh button starts a
					// new download with the same cursor.
					AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
					bld.setMessage(ctx.getResources().getIdentifier("error_connect_"+lang, "string", ctx.getPackageName()));
					bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_"+lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DownloadPartListBulletin().execute(lastPosition);
						}
					});
					bld.create().show();
				} // end if null
			}
		}
	}
	
	/**
	 * Deletes one archived bulletin. The result map holds "remove" as "true" or "false", or the
	 * result is null if the response cannot be parsed.
	 */
	public class RemoveArchivBulletin extends AsyncTask<String, Void, HashMap<String, Object> > {
		String curBulletinId;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// curBulletinId is set here and read in onPostExecute, which AsyncTask always runs
			// after doInBackground has finished.
			curBulletinId = params[0];
			
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", 		String.valueOf( U.getRandInt() ) );
			listParam.put("contentScaleFactor", "1");	
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			// The id is sent both as the key index and as the value; id "42" becomes the parameter
			// selected[42]=42.
			listParam.put("selected["+curBulletinId+"]", curBulletinId);
			
			HashMap<String, Object> info = new HashMap<String, Object>();
			String downloadString = U.downloadContent(U.buildUrl("user/archiveaction/remove", listParam));
			try {
				JSONObject jObject = new JSONObject(downloadString);
				Log.e("--","status: "+jObject.get("status").toString());
				Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
				if (jObject.get("status").equals(1)){
					info.put("remove", "true");
				} else {
					info.put("remove", "false");
				}
			} catch (JSONException e) {
				Log.e("--",downloadString+"");
				Log.e("--","Error parse content: "+e.toString()); 
				info = null;
			}			
		return info;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// A null result changes nothing. A refused removal only redraws the list.
			if (result != null){
				if(		result.containsKey("remove") && 
						result.get("remove").equals("true")){
					removeId(curBulletinId);
					notifyDataSetChanged();
				} else {
					notifyDataSetChanged();
				}
				
			}
		}
	}
	
	/**
	 * Reactivates one archived bulletin. It uses the same request shape as the removal task but
	 * posts to the activate endpoint and reports under "activate".
	 */
	public class ActiveArchivBulletin extends AsyncTask<String, Void, HashMap<String, Object> > {
		String curBulletinId;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			curBulletinId = params[0];
			
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", 		String.valueOf( U.getRandInt() ) );
			listParam.put("contentScaleFactor", "1");	
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			listParam.put("selected["+curBulletinId+"]", curBulletinId);
			
			HashMap<String, Object> info = new HashMap<String, Object>();
			String downloadString = U.downloadContent(U.buildUrl("user/archiveaction/activate", listParam));
			try {
				JSONObject jObject = new JSONObject(downloadString);
				Log.e("--","status: "+jObject.get("status").toString());
				Log.e("--","errorMessage: "+jObject.optString("errorMessage"));
				if (jObject.get("status").equals(1)){
					info.put("activate", "true");
				} else {
					info.put("activate", "false");
				}
			} catch (JSONException e) {
				Log.e("--",downloadString+"");
				Log.e("--","Error parse content: "+e.toString()); 
				info = null;
			}			
		return info;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result != null){
				if(		result.containsKey("activate") && 
						result.get("activate").equals("true")){
					// A reactivated bulletin is dropped from this list in the same way as a
					// deleted one.
					removeId(curBulletinId);
					notifyDataSetChanged();
				} else {
					notifyDataSetChanged();
				}
				
			}
		}
	}	
}
