/*
 * Shows paged search results for a text query inside one catalog category, following the same flow
 * as the category list. The constructor requests the first page from the "search" endpoint,
 * getView fills rows and requests the next page near the end of the list, and
 * DownloadPartListBulletin parses each response and appends its offers to the shared data vector.
 * The inherited busy flag keeps getView from starting a request while one is pending, and
 * lastPosition holds the page number to ask for next. Each request carries the user token, the
 * query text and source "all".
 */
package com.garletor.torg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class BulletinFindAdapter extends ExampleList
{
	/**
	 * Holds a row's child views, found once when the row is inflated, and stores itself as the
	 * row's tag for reuse by getView.
	 */
	static class ViewHolder
	{
		DPWPButton buttonRemove;    
		LinearLayout backGround;  
		TextView summary;
		TextView cost;
		TextView date;
		ImageView imageLeft;
		ProgressBar imageProgress;
		
		ViewHolder(View item) 	
		{

			buttonRemove = (DPWPButton) item.findViewById(R.id.buttonRemove);
			backGround = (LinearLayout) item.findViewById(R.id.backGround);
			summary = (TextView) item.findViewById(R.id.summary);
			cost = (TextView) item.findViewById(R.id.cost);
			date = (TextView) item.findViewById(R.id.date);
			imageLeft = (ImageView) item.findViewById(R.id.imageLeft);
			imageProgress = (ProgressBar) item.findViewById(R.id.progress);
			
			item.setTag(this);
		}
		
		/**
		 * Fills one recycled row from an offer whose values are all strings. The remove button and
		 * background are reset first so a reused row does not keep the previous offer's state.
		 */
		public void feelInfo(HashMap<String, Object> field, HashMap<String, Object> params) 	
		{
			ListView view = (ListView) params.get("listview");
			BaseAdapter adapter = (BaseAdapter) params.get("adapter");
			utils U = (utils) params.get("U");
			
			this.buttonRemove.setVisibility(View.GONE);
			this.backGround.setBackgroundColor(Color.parseColor("#00000000"));
			String strDesc = "";
			if(field.containsKey("summary") && !field.get("summary").equals("null")) strDesc = field.get("summary").toString(); 
			// fix is checked afterwards, so an offer with both flags set shows a bold summary on
			// the pink background.
			if(field.containsKey("highlight") && field.get("highlight").equals("1") ){
				strDesc="<b>"+strDesc+"</b>";
				this.backGround.setBackgroundColor(Color.parseColor("#e7f3ff"));				
			}
			if(field.containsKey("fix") && field.get("fix").equals("1") ){
				this.backGround.setBackgroundColor(Color.parseColor("#fce3fa"));
			}
			this.summary.setText(Html.fromHtml(strDesc));

			String strCost = "";
			if(field.containsKey("price") && !field.get("price").equals("null")) strCost = field.get("price").toString(); 
			// The space is always added, so price "250" with no currency gives "250 ".
			strCost += " ";
			if(field.containsKey("currency_title") && !field.get("currency_title").equals("null")) strCost += field.get("currency_title").toString(); 
			this.cost.setText(strCost);

			String strDate = "";
			if(field.containsKey("added")) strDate = field.get("added").toString(); 
			this.date.setText(strDate);
			
			String image = "";
			// Here "photo-mini" is read whenever present and the text "null" is rejected
			// afterwards. A missing or "null" photo shows the no_image drawable, a cached bitmap
			// is shown at once, and a cache miss shows the spinner while U.threadDownloadImage is
			// started with this adapter.
			if(field.containsKey("photo-mini")) image = field.get("photo-mini").toString(); 
			if(!image.equals("") && !image.equals("null")){
				Bitmap b = U.CM.loadBitmapFC(image);
				if(b==null){
					this.imageProgress.setVisibility(View.VISIBLE);
					this.imageLeft.setVisibility(View.INVISIBLE);
					U.threadDownloadImage(image, adapter);
				 }else{
					 this.imageLeft.setImageBitmap(b);
					 this.imageLeft.setVisibility(View.VISIBLE);
					 this.imageProgress.setVisibility(View.GONE);
				 }
			}else{
				this.imageLeft.setImageResource(R.drawable.no_image);
				 this.imageLeft.setVisibility(View.VISIBLE);
				 this.imageProgress.setVisibility(View.GONE);
			}
		}
	}
	
	
	// Введем наши данные для списка
	int categoryId;
	String userToken;
	/**
	 * Sent unchanged as the query parameter of every search request.
	 */
	String searchText;
	/**
	 * Next page to request, kept as decimal text starting at "1".
	 */
	String lastPosition;
	/*
	 * Указатель на родительский view
	 */
	ViewGroup layout;
	// Принимаем входные данные
	public BulletinFindAdapter(Vector<HashMap<String, Object>> data, HashMap<String, Object> params) 
	{
		super(data,params);
		// layout must contain the empty and blockLayer views that DownloadPartListBulletin
		// toggles.
		this.layout = (ViewGroup) this.params.get("layout");
		
		this.categoryId = Integer.parseInt(params.get("categoryId").toString());
		this.userToken = params.get("userToken").toString();
		// categoryId, userToken and searchText must all be present in params, and categoryId must
		// be integer text.
		this.searchText = params.get("searchText").toString();
		this.lastPosition = "1";
		// First page request. busy stays set until a response adds offers or fails.
		if(!this.busy){
			this.busy = true;
			
			// run calls super.run and then hands m_contentDataString, the response text, to
			// DownloadPartListBulletin.
			CallBackDownloadContent callBackDownloadContent =  new CallBackDownloadContent(){
	
				@Override
				public void run(){
					super.run();	 
					DownloadPartListBulletin(this.m_contentDataString);
				} 
			};//end callBackDownloadContent
			
			
			
			
			// The TreeMap sorts parameters by key before buildUrl builds the "search" request.
			// rand is a new U.getRandInt value each time, and regionId falls back to "0" when no
			// region preference is stored.
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand",String.valueOf(this.U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", this.lang);
			listParam.put("user_token", this.userToken);
			listParam.put("source", "all");
			listParam.put("regionId", this.U.SP.getString("region","0"));
			listParam.put("catalogId", String.valueOf(this.categoryId));
			listParam.put("query", String.valueOf(this.searchText));
			listParam.put("pageId", this.lastPosition);

		Log.e("------>","Start load Find Bulletin URL");
		((MainActivity)this.ctx).dc.loadUrlStringCache(this.U.buildUrl("search",listParam),"BulletinData", callBackDownloadContent,false); 
		Log.e("------>","Finish load Find Bulletin URL");
		}
	}


	// ///////////////////////////////////////////
	// Реализуем базовые методы
	// ///////////////////////////////////////////
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Reuses the holder from a recycled row's tag or inflates the "layoutItem" layout with a
		// new one, then fills the row from data at position.
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) ((Context) this.params.get("context")).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(((Integer) this.params.get("layoutItem")).intValue(), parent, false); // Создаем
			// наш изготовитель
			// элементов
			holder = new ViewHolder(convertView); // Поехали изготавливать
			// элементы
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> curField = this.data.get(position);
		HashMap<String, Object> curParam = new HashMap<String, Object>();
		curParam.put("U", this.U);
		curParam.put("listview", this.listview);
		curParam.put("adapter", this);
		// A next page is requested once position is greater than data.size() - 5 while busy is
		// clear. With 10 results, positions 6 to 9 trigger it, and setting busy keeps those later
		// rows from starting another request.
		holder.feelInfo(curField,curParam);
		//Если позиция последнего видимого элемента больше чем
		//количество elems минус 5 и только если это еще не сделано
		if (((this.data.size() - 5) < (position)) && !busy) {
			// Подгружаем еще
			////////////////////////////
			this.busy = true;
			
			CallBackDownloadContent callBackDownloadContent =  new CallBackDownloadContent(){
				@Override
				public void run(){
					super.run();	 
					DownloadPartListBulletin(this.m_contentDataString);
				} 
			};
			
			
			
			// Same parameters as the first page, with pageId taken from lastPosition as advanced
			// by earlier responses; no footer loader is shown here.
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand",String.valueOf(this.U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", this.lang);
			listParam.put("user_token", this.userToken);
			listParam.put("source", "all");
			listParam.put("regionId", this.U.SP.getString("region","0"));
			listParam.put("catalogId", String.valueOf(this.categoryId));
			listParam.put("query", String.valueOf(this.searchText));
			listParam.put("pageId", this.lastPosition);

			Log.e("------>","Start load Find Bulletin URL");
			((MainActivity)this.ctx).dc.loadUrlStringCache(this.U.buildUrl("search",listParam),"BulletinData", callBackDownloadContent,false); 
			Log.e("------>","Finish load Find Bulletin URL");
		}
		return convertView;
	}

	
	/**
	 * Parses one search response. Offers are added only when status is the integer 1, total is
	 * above 0 and offers is a non-empty JSON object. A JSONException clears busy without advancing
	 * lastPosition, so the next getView past the threshold asks for the same page again.
	 */
	public void DownloadPartListBulletin(String downloadString){
		TreeMap<Integer,HashMap<String,Object>> list = new TreeMap<Integer,HashMap<String,Object>>();
		try{
			
			JSONObject jObject = new JSONObject(downloadString);

			Log.e("--", "status: "+jObject.get("status").toString());	
			Log.e("--", "errorMessage: "+jObject.opt("errorMessage"));
		
			if(jObject.get("status").equals(1)){
				JSONObject jData = jObject.getJSONObject("data");
				Log.e("--", "total: "+jData.get("total").toString());	
				if(Integer.parseInt(jData.get("total").toString())>0){
					if(jData.get("offers") instanceof JSONObject){	
						if(jData.getJSONObject("offers").length()>0){
							JSONObject jOffers = jData.getJSONObject("offers");
							Iterator<?> jKeysOffer = jOffers.keys();
							while(jKeysOffer.hasNext()){
								String keyOffer = jKeysOffer.next().toString();
								JSONObject curOffer = jOffers.getJSONObject(keyOffer);
								HashMap<String, Object> record = new HashMap<String, Object>();	
								Iterator<?> jKeysCurOffer = curOffer.keys();
								while(jKeysCurOffer.hasNext()){
									String keyCurOffer = jKeysCurOffer.next().toString();
									// getString yields text for every value, including numbers and
									// JSON null, which feelInfo then compares against "1" and
									// "null".
									String valueCurOffer = curOffer.getString(keyCurOffer).toString();
									record.put(keyCurOffer, valueCurOffer);
								}
								// The TreeMap orders offers by numeric key, so keys "40" and "5"
								// are appended as 5, then 40.
								list.put(Integer.parseInt(keyOffer), record);
							}
						}	
					}else if(jData.get("offers") instanceof JSONArray){
					}else if(jData.get("offers") instanceof String){
					}
				}
			}
			
		} catch (JSONException ex) {
			ex.printStackTrace();
			this.busy = false;
		}
		

		HashMap<String,Object> curBulletin = null;
		if(list != null){
			Iterator entries = list.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<Integer, HashMap<String,Object>> entry = (Map.Entry<Integer, HashMap<String,Object>>) entries.next();
				curBulletin = entry.getValue();
				this.data.add(curBulletin);
			}
			// The empty view appears when no results are held after this response.
			if(this.data.size()<=0) this.layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
			// lastPosition advances only when offers were added, and busy clears then or after a
			// failed response. After an empty page, no further pages are requested.
			if(list.size()>0) {
					this.notifyDataSetChanged();
				// A page that added results moves lastPosition on, from "1" to "2" after the first
				// page.
				this.lastPosition = String.valueOf(Integer.parseInt(this.lastPosition)+1);
				this.busy = false;
			}
		}
		// The blocking layer is hidden whether this response added results, added none or failed
		// to parse as JSON.
		layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
	}
	
	
}
