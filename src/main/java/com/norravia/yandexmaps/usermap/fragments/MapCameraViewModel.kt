/*
 * Keeps the map camera position across fragment recreation, starting at 0,0 with zoom 15.
 */
package com.norravia.yandexmaps.usermap.fragments

import androidx.lifecycle.ViewModel
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition

class MapCameraViewModel : ViewModel() {

    var cameraPosition: CameraPosition = CameraPosition(Point(0.0, 0.0), 15f, 0f, 0f)
}
