// Stand-in for Yandex MapKit (not served): the map of a map view, its camera and its objects.
package com.yandex.mapkit.map;

import java.util.ArrayList;
import java.util.List;

public class Map {
    private final MapObjectCollection mapObjects;
    private final Runnable onChange;
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new com.yandex.mapkit.geometry.Point(0, 0), 10f, 0f, 0f);

    public Map(Runnable onChange) {
        this.onChange = onChange;
        this.mapObjects = new MapObjectCollection(onChange);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }

    public void move(CameraPosition position) {
        cameraPosition = position;
        onChange.run();
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        }
    }
}
