/*
 * Shows a paged list of offers for one catalog category. The constructor requests page one,
 * getView fills each row through ViewHolder and asks for the next page as the user nears the end,
 * and DonwloadPartListBulletin parses each response and appends its offers to the shared data
 * vector. The busy flag, like ctx, U, lang, data, listview and params, is not declared here and
 * comes from ExampleList; it keeps getView from starting a request while one is pending. pageId
 * holds the next page number to ask for. Each request hands dc.loadUrlStringCache a callback whose
 * run passes the downloaded text back to DonwloadPartListBulletin.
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

public class BulletinAdapter extends ExampleList
{
	/**
	 * Caches a row's child views once per inflated row and stores itself as the row's tag, so
	 * getView can refill a recycled row without calling findViewById again.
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
		 * Writes one offer into the row, comparing every field value as text, so a value of "null"
		 * counts as missing. Rows are recycled, so each call first hides the remove button, clears
		 * the background and then sets every text view, which keeps nothing from the previous
		 * offer.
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
			// The fix check runs after this one, so an offer with both highlight and fix set to
			// "1" keeps the bold summary but ends up with the pink background instead of the light
			// blue one.
			if(field.containsKey("highlight") && field.get("highlight").equals("1") ){
				strDesc="<b>"+strDesc+"</b>";
				this.backGround.setBackgroundColor(Color.parseColor("#e7f3ff"));				
			}
			if(field.containsKey("fix") && field.get("fix").equals("1") ){
				this.backGround.setBackgroundColor(Color.parseColor("#fce3fa"));
			}
			// Html.fromHtml renders the <b> tags added above as well as any markup already in the
			// summary text.
			this.summary.setText(Html.fromHtml(strDesc));

			String strCost = "";
			if(field.containsKey("price") && !field.get("price").equals("null")) strCost = field.get("price").toString(); 
			// The space is always appended, so price "100" with currency "EUR" gives "100 EUR",
			// and a missing price gives " EUR".
			strCost += " ";
			if(field.containsKey("currency_title") && !field.get("currency_title").equals("null")) strCost += field.get("currency_title").toString(); 
			this.cost.setText(strCost);

			String strDate = "";
			if(field.containsKey("added")) strDate = field.get("added").toString(); 
			this.date.setText(strDate);
			
			String image = "";
			if(field.containsKey("photo-mini") && !field.get("photo-mini").equals("null")) image = field.get("photo-mini").toString(); 
			// A cached bitmap from U.CM.loadBitmapFC is shown at once. On a cache miss the row
			// shows the spinner in place of the image and starts U.threadDownloadImage with this
			// adapter. A row without a photo shows the logo drawable.
			if(!image.equals("")){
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
				this.imageLeft.setImageResource(R.drawable.logo);
				 this.imageLeft.setVisibility(View.VISIBLE);
				this.imageProgress.setVisibility(View.GONE);
			}
		}
	}
	
	
	// Введем наши данные для списка
	int categoryId;
	String userToken;
	/**
	 * Next page to request, kept as decimal text, starting at "1" and advanced only after a page
	 * that added offers.
	 */
	String pageId;
	/*
	 * Указатель на родительский view
	 */
	ViewGroup layout;
	/**
	 * Extra query parameters copied into every page request; null when params holds no HashMap
	 * under "filterParam".
	 */
	HashMap<String, Object> filterParam;
	/**
	 * Made visible by getView when a further page is requested and made invisible again at the end
	 * of each handled response.
	 */
	View footerLoader;
	// Принимаем входные данные
	public BulletinAdapter(Vector<HashMap<String, Object>> data, HashMap<String, Object> params) 
	{
		super(data,params);
		
		
		this.footerLoader = (View) params.get("footerLoader");
		this.layout = (ViewGroup) this.params.get("layout");
		
		// categoryId and userToken must be present in params, and categoryId must be integer text,
		// so "15" is stored as 15 and sent back as catalogId "15".
		this.categoryId = Integer.parseInt(params.get("categoryId").toString());
		this.userToken = params.get("userToken").toString();
		this.pageId = "1";
		
		if(params.get("filterParam") instanceof HashMap<?, ?>) this.filterParam = (HashMap<String, Object>) params.get("filterParam");
		else this.filterParam = null;
		
		// First page request. busy stays set until a response adds at least one offer or fails.
		if(!this.busy){
			this.busy = true;
			
			
			// run calls super.run first and then passes m_contentDataString, the response text, to
			// DonwloadPartListBulletin.
			CallBackDownloadContent callBackDownloadContent =  new CallBackDownloadContent(){
	
				@Override
				public void run(){
					super.run();	 
					DonwloadPartListBulletin(this.m_contentDataString);
				} 
			};//end callBackDownloadContent
			
			
			// The TreeMap keeps parameters sorted by key before buildUrl turns them into the
			// "getoffers" request. rand gets a new U.getRandInt value on every request, and
			// regionId falls back to "0" when no region preference is stored.
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand",String.valueOf(this.U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", this.lang);
			listParam.put("regionId", this.U.SP.getString("region","0"));
			listParam.put("catalogId", String.valueOf(this.categoryId));
			listParam.put("pageId", this.pageId);
			// Entries with an empty key or empty value are skipped, and "withphoto[1]" is sent as
			// withphoto=1, so {withphoto[1]=on, price_to=} adds only withphoto=1. A filter key
			// equal to a fixed one, such as pageId, replaces the fixed value.
			if(this.filterParam!=null)
			for(Map.Entry<String, Object> entryT : this.filterParam.entrySet()) {
				if(entryT.getKey().length()!=0 && entryT.getValue().toString().length()!=0){
					if(entryT.getKey().equals("withphoto[1]")) listParam.put("withphoto", "1");
					else listParam.put(entryT.getKey(), entryT.getValue().toString());
		        }
			}

		Log.e("------>","Start load Bulletin URL");
		((MainActivity)this.ctx).dc.loadUrlStringCache(this.U.buildUrl("getoffers",listParam),"BulletinData", callBackDownloadContent,false); 
		Log.e("------>","Finish load Bulletin URL");
		}
	}


	// ///////////////////////////////////////////
	// Реализуем базовые методы
	// ///////////////////////////////////////////
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Reuses the ViewHolder from a recycled row's tag, or inflates the layout given as
		// "layoutItem" in params and makes a new holder. It then fills the row from data at
		// position.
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
		// A fresh map is built on each call; feelInfo reads "U" and "adapter" from it.
		HashMap<String, Object> curParam = new HashMap<String, Object>();
		curParam.put("ctx", this.ctx);
		curParam.put("U", this.U);
		curParam.put("listview", this.listview);
		curParam.put("adapter", this);
		// After the row is filled, a next-page request starts once position is greater than
		// data.size() - 5 while busy is clear. With 20 offers, positions 16 to 19 trigger it, and
		// setting busy stops the later rows from starting a second request.
		holder.feelInfo(curField,curParam);
		//Если позиция последнего видимого элемента больше чем
		//количество elems минус 5 и только если это еще не сделано
		if (((this.data.size() - 5) < (position)) && !busy) {
			// Подгружаем еще
			footerLoader.setVisibility(View.VISIBLE);
			////////////////////////////
			this.busy = true;
			
			CallBackDownloadContent callBackDownloadContent =  new CallBackDownloadContent(){
				@Override
				public void run(){
					super.run();	 
					DonwloadPartListBulletin(this.m_contentDataString);
				} 
			};
			
			// Same parameters as the constructor's request, carrying the current pageId; the last
			// argument to loadUrlStringCache is true here and false for the first page.
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand",String.valueOf(this.U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", this.lang);
			listParam.put("regionId", this.U.SP.getString("region","0"));
			listParam.put("catalogId", String.valueOf(this.categoryId));
			listParam.put("pageId", this.pageId);
			if(this.filterParam!=null)
				for(Map.Entry<String, Object> entryT : this.filterParam.entrySet()) {
					if(entryT.getKey().length()!=0 && entryT.getValue().toString().length()!=0){
						if(entryT.getKey().equals("withphoto[1]")) listParam.put("withphoto", "1");
						else listParam.put(entryT.getKey(), entryT.getValue().toString());
			        }
				}
			Log.e("------>","Start load Bulletin More URL");
			((MainActivity)this.ctx).dc.loadUrlStringCache(this.U.buildUrl("getoffers",listParam),"BulletinData", callBackDownloadContent,true); 
			Log.e("------>","Finish load Bulletin More URL");
		}
		return convertView;
	}

	
	/**
	 * Turns a null response into a JSONException so it takes the same path as unparsable JSON.
	 * Offers are read only when status is the integer 1 (a string "1" does not equal it), total is
	 * above 0 and offers is a non-empty JSON object. An array or string under offers adds nothing.
	 */
	public void DonwloadPartListBulletin(String downloadString){
		TreeMap<String, String> listParam = new TreeMap<String, String>();
		listParam.put("rand",String.valueOf(this.U.getRandInt()));
		listParam.put("contentScaleFactor", "1");
		listParam.put("lang", this.lang);
		listParam.put("regionId", this.U.SP.getString("region","0"));
		listParam.put("catalogId", String.valueOf(this.categoryId));
		listParam.put("pageId", this.pageId);
		if(this.filterParam!=null)
			for(Map.Entry<String, Object> entryT : this.filterParam.entrySet()) {
				if(entryT.getKey().length()!=0 && entryT.getValue().toString().length()!=0){
					if(entryT.getKey().equals("withphoto[1]")) listParam.put("withphoto", "1");
					else listParam.put(entryT.getKey(), entryT.getValue().toString());
		        }
			}
		// Offers are keyed by their JSON key parsed as an int, so the TreeMap appends them in
		// numeric order: keys "12", "3" and "7" are added as 3, 7, 12.
		TreeMap<Integer,HashMap<String,Object>> list = new TreeMap<Integer,HashMap<String,Object>>();
		try{
			if (downloadString == null) throw new JSONException("null");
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
									// getString turns every value, numbers and JSON null included,
									// into text, which is why feelInfo compares against "1" and
									// "null".
									String valueCurOffer = curOffer.getString(keyCurOffer).toString();
									record.put(keyCurOffer, valueCurOffer);
								}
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
			// Clearing busy without advancing pageId means the next getView past the threshold
			// requests the same page again.
			this.busy = false;
		}
		

		HashMap<String,Object> curBulletin = null;
		if(list != null){
			Iterator entries = list.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<Integer, HashMap<String,Object>> entry = (Map.Entry<Integer, HashMap<String,Object>>) entries.next();
				curBulletin = (HashMap<String, Object>) entry.getValue();
				this.data.add(curBulletin);
			}
			// The empty view appears when the list still holds no offers after this response.
			if(this.data.size()<=0) this.layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
			// The page is advanced only when this response added offers, and busy is cleared then or
			// after a failed response. After an empty page, busy stays set and getView asks for no more pages.
			if(list.size()>0) {
				// Only a page that added offers refreshes the list and moves pageId on, from "1"
				// to "2" after the first page.
				this.notifyDataSetChanged();
				if(curBulletin!=null) this.pageId = String.valueOf(Integer.parseInt(this.pageId)+1);
				if(this.data.size()<=0) this.layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				this.busy = false;
			}
		}

		// Runs whether the response added offers, added none or failed to parse as JSON.
		layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
		footerLoader.setVisibility(View.INVISIBLE);
	}
}
