/*
 * Adapts a vector of contact-entry maps to rows showing a type icon, optional messenger badges and
 * an HTML-rendered "name" styled by "indentationLevel". getView inflates or reuses a row and
 * passes the row map plus selection state to ViewHolder.feelInfo, which sets every view afresh.
 * When a "listspinner" is supplied, setSelected moves it to the row whose id equals activeId.
 */
package com.garletor.torg;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

public class SelectAdapterM extends ExampleList {
	Spinner ls = null;
	public SelectAdapterM(Vector<HashMap<String, Object>> srcData,
			HashMap<String, Object> srcParams) {
		super(srcData, srcParams);
		
		if(srcParams.containsKey("listspinner")){
			ls = (Spinner)srcParams.get("listspinner");
		}
		setSelected();
	}
	/**
	 * Stops at the first matching id; equals needs the row id and activeId to share a type, or
	 * nothing is selected.
	 */
	public void setSelected(){
		if(ls != null){
			for(int i=0; i<data.size(); i++){
				if(data.get(i).get("id").equals(activeId)){
					ls.setSelection(i);
					break;
				}
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// New rows are inflated from "layoutItem"; a reused row brings back its ViewHolder through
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
		param.put("listspinner", ls);
		param.put("position", position);
		holder.feelInfo(curField, param);
		return convertView;
	}	
	class ViewHolder {
		TextView textRight;
		ImageView image_type;
		
		ImageView image_viber;
		ImageView image_whatsapp;
		ImageView image_telegram;
		
		/**
		 * Storing the holder as the view's tag is what lets getView skip the findViewById calls on
		 * reuse.
		 */
		ViewHolder(View v){
			image_type = (ImageView)v.findViewById(R.id.image_type);
			textRight = (TextView)v.findViewById(R.id.textRight);
			image_viber = (ImageView)v.findViewById(R.id.image_viber);
			image_whatsapp = (ImageView)v.findViewById(R.id.image_whatsapp);
			image_telegram = (ImageView)v.findViewById(R.id.image_telegram);
			v.setTag(this);
		}
		
		/**
		 * Every badge, icon and text property is set in both branches, because recycled rows carry
		 * over previous state.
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
			
			// Only the key's presence counts, so a "viber" entry with any value, even an empty
			// string, shows the badge; GONE also removes its space from the row.
			if(data.containsKey("viber")){
				image_viber.setImageResource(R.drawable.viber);
				image_viber.setVisibility(View.VISIBLE);
			}else{
				image_viber.setVisibility(View.GONE);
			}
			
			if(data.containsKey("whatsapp")){
				image_whatsapp.setImageResource(R.drawable.whatsapp);
				image_whatsapp.setVisibility(View.VISIBLE);
			}else{
				image_whatsapp.setVisibility(View.GONE);
			}
			
			if(data.containsKey("telegram")){
				image_telegram.setImageResource(R.drawable.telegram);
				image_telegram.setVisibility(View.VISIBLE);
			}else{
				image_telegram.setVisibility(View.GONE);
			}
			
			// The "type" value picks one of six icons, and the icon view is shown whenever the key
			// exists; without it, INVISIBLE keeps the icon's space so names stay aligned.
			if(data.containsKey("type")){
				if(data.get("type").equals("phone")) image_type.setImageResource(R.drawable.phone3);
				else if(data.get("type").equals("email")) image_type.setImageResource(R.drawable.email3);
				else if(data.get("type").equals("googletalk")) image_type.setImageResource(R.drawable.googletalk3);
				else if(data.get("type").equals("icq")) image_type.setImageResource(R.drawable.icq3);
				else if(data.get("type").equals("magent")) image_type.setImageResource(R.drawable.magent3);
				else if(data.get("type").equals("skype")) image_type.setImageResource(R.drawable.skype3);

				image_type.setVisibility(View.VISIBLE);
			}else{
				image_type.setVisibility(View.INVISIBLE);
			}
			
			if(data.containsKey("name")){
				name = data.get("name").toString();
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
				// A non-numeric level makes parseInt throw NumberFormatException.
				indentationLevelI = Integer.parseInt(indentationLevel);
			}else{
				indentationLevel = "0";
			}
			
			textRight.setText(Html.fromHtml(name));

			// Same ladder as the other lists: 0 is 20sp bold, 1 is 18sp bold indented 10px,
			// anything else 16sp normal indented 20px.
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
		}
		
	}
}
