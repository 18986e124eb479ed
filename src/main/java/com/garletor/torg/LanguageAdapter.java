/*
 * Adapter for a list whose rows show an item's name, styled by its indentation level, plus a check
 * mark for the selected entry. Rows are recycled through a ViewHolder stored as the view tag. The
 * single selection starts as the "lang" value. A non-empty multi-selection list, when one exists,
 * decides the check mark instead.
 */
package com.garletor.torg;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

public class LanguageAdapter extends ExampleList {	
	
	/* Загрузка списка */
	public LanguageAdapter(Vector<HashMap<String,Object>> _data,
    		HashMap<String, Object> adHash) {
		super(_data, adHash);
		// The row whose id equals the current language code starts checked.
		activeId = adHash.get("lang").toString();
	}
	/* Конец. Загрузка списка */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		
		// New rows are inflated from the "layoutItem" resource id; recycled rows get their holder
		// back from the tag set in the ViewHolder constructor.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ((Context)params.get("context")).getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate((Integer) params.get("layoutItem"), parent, false);
			view = convertView;
			holder = new ViewHolder(convertView);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> curField = data.get(position);
		// Each row gets a fresh parameter map that carries the single and multi selections to
		// feelInfo.
		HashMap<String, Object> curParam = new HashMap<String, Object>();
		curParam.put("activeId", activeId);
		curParam.put("multyActiveId", listActiveId);
		
		holder.feelInfo(curField, curParam);
		
		return view;
	}
	
	static class ViewHolder {
        TextView textRight;
        ImageView imageCheck;
        
        ViewHolder(View srcView) {
        	this.textRight = (TextView)srcView.findViewById(R.id.textRight);
        	this.imageCheck = (ImageView)srcView.findViewById(R.id.imageCheck);
        	
        	srcView.setTag(this);
        }

		public void feelInfo(HashMap<String, Object> srcData, HashMap<String, Object> srcParam) {
			String curActiveId = srcParam.get("activeId").toString();
			Vector<String> multyActiveId;
			if (srcParam.containsKey("multyActiveId")) {
				multyActiveId = (Vector<String>)srcParam.get("multyActiveId");
			} else {
				multyActiveId = new Vector<String>();
			}
			
			/* Переменные */
			String textName = "";
			String id = "";
			int levelI = 0;
			/* Конец. Переменные */
			
			// Имя
			if (srcData.containsKey("name")) {
				textName = srcData.get("name").toString();
			}
			// Конец. Имя
			
			// Идентификатор
			if (srcData.containsKey("id")) {
				id = srcData.get("id").toString();
			}
			// Конец. Идентификатор
			
			// Уровень
			levelI = Integer.parseInt((srcData.containsKey("indentationLevel"))?
					srcData.get("indentationLevel").toString():"0");
			// Конец. Уровень
			
			textRight.setText(textName);
			// Level 0 gives size 25, bold, no padding; level 1 gives 20, bold, padding 10; any
			// other level, negative ones included, gives 18, normal, padding 20.
			if (levelI == 0) {
				textRight.setTextSize(25);
				textRight.setTypeface(null, Typeface.BOLD);
				textRight.setPadding(0, 0, 0, 0);
			} else if (levelI == 1) {
				textRight.setTextSize(20);
				textRight.setTypeface(null, Typeface.BOLD);
				textRight.setPadding(10, 0, 0, 0);
			} else {
				textRight.setTextSize(18);
				textRight.setTypeface(null, Typeface.NORMAL);
				textRight.setPadding(20, 0, 0, 0);
			}
			
			// Every row must have an "id" entry, because it is read here without a containsKey
			// check.
			if (curActiveId.equals(srcData.get("id").toString())) {
				imageCheck.setVisibility(View.VISIBLE);
			} else {
				imageCheck.setVisibility(View.INVISIBLE);
			}
			
			// A non-empty multi-selection overrides the result above. With activeId "en" and the
			// list ["de"], the "en" row loses its check mark.
			if (multyActiveId.size() > 0) {
				int index;
				if ((index = multyActiveId.indexOf(srcData.get("id").toString())) >= 0) {
					imageCheck.setVisibility(View.VISIBLE);
				} else {
					imageCheck.setVisibility(View.INVISIBLE);
				}
			}
		}
    }
}
