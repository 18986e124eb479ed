// Stand-in for Yandex MapKit (not served): a plain view of a map. It has no tiles; its map shows each
// placemark's view and each circle as a plain view in it, placed around the camera's target at its zoom.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mapkit.map.Map;

public class MapView extends FrameLayout {
    private final Map map = new Map(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8EEF0);
    }

    public Map getMap() {
        return map;
    }
}
