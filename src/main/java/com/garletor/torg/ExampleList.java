/*
 * A base list adapter over a Vector of row maps, with getView left to subclasses such as
 * ContactAdapter. The constructor takes "context", "U" and "lang" from the params map. "lang" must
 * be present, because its toString would throw on null.
 */
package com.garletor.torg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Vector;

public class ExampleList extends BaseAdapter {
    /**
     * Left false here. ContactAdapter clears it after a successful load.
     */
    boolean busy = false;
    Context ctx;
    Vector<HashMap<String, Object>> data;
    HashMap<String, Object> params;
    utils U;
    String lang;
    ListView listview;
    String activeId;
    Vector<String> listActiveId;

    public ExampleList(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
        ctx = (Context) srcParams.get("context");
        // The caller's vector is kept as given, so getData and this adapter share it until a
        // subclass replaces data.
        data = srcData;
        params = srcParams;
        U = (utils) params.get("U");
        lang = params.get("lang").toString();

        activeId = "";
        listActiveId = new Vector<String>();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when data is replaced or
        // reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Hands back convertView unchanged, which is null for a fresh row, so subclasses must
        // override this.
        return convertView;
    }

    public Vector<HashMap<String, Object>> getData() {
        return data;
    }
}
