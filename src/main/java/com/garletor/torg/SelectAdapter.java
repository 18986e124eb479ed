/*
 * Adapts a vector of row maps to list or spinner rows, each showing an HTML-rendered "name" styled
 * by "indentationLevel" and a check mark for selection. getView inflates or reuses a row, then
 * hands the row map and the current selection state to ViewHolder.feelInfo. When a "listspinner"
 * was passed, setSelected moves that spinner to the row whose id equals activeId, and the
 * single-selection mark is suppressed.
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

public class SelectAdapter extends ExampleList {
	/**
	 * Set only when srcParams holds "listspinner"; its presence turns off the single-selection
	 * check mark.
	 */
	Spinner ls = null;
	public SelectAdapter(Vector<HashMap<String, Object>> srcData,
			HashMap<String, Object> srcParams) {
		super(srcData, srcParams);
		
		if(srcParams.containsKey("listspinner")){
			ls = (Spinner)srcParams.get("listspinner");
		}
		setSelected();
	}
	/**
	 * Selects the first row whose "id" equals activeId; equals compares objects, so an id stored
	 * as a different type from activeId never matches and the selection is left unchanged.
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
		
		// A recycled row already carries its ViewHolder as a tag, so only new rows are inflated
		// from the "layoutItem" resource.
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
		ImageView imageCheck;
		
		ViewHolder(View v){
			textRight = (TextView)v.findViewById(R.id.textRight);
			imageCheck = (ImageView)v.findViewById(R.id.imageCheck);
			v.setTag(this);
		}
		
		/**
		 * Sets every row property on each call, because a recycled row keeps the look of whatever
		 * it showed before.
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
				// parseInt throws NumberFormatException if the value is not a whole number.
				indentationLevelI = Integer.parseInt(indentationLevel);
			}else{
				indentationLevel = "0";
			}
			
			textRight.setText(Html.fromHtml(name));

			// Level 0 gives 20sp bold with no indent, 1 gives 18sp bold indented 10px, and any
			// other value, including 2 or a negative number, gives 16sp normal indented 20px.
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
			// Single selection marks the row whose id equals activeId, and only when no spinner is
			// attached.
			if(curActiveId.equals(data.get("id").toString()) && ls == null){
				imageCheck.setVisibility(View.VISIBLE);
			}else{
				imageCheck.setVisibility(View.INVISIBLE);
			}
			// A non-empty multi-selection overrides the single mark: the row is checked exactly
			// when its id is in the vector.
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
