// Stand-in for Yandex MapKit (not served): why the camera moved.
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    GESTURES, APPLICATION
}
