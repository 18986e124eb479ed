package com.norravia.yandexmaps.usermap.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.yandex.mapkit.mapview.MapView

/**
 * A fragment showing a map with the subclass's content over it. On start, and on each reload, the
 * camera moves to the subclass's position and its map objects are drawn again.
 */
open class YandexCustomMapFragment : Fragment() {

    lateinit var mapView: MapView
        private set

    val mapController = MapController()

    inner class MapController {
        fun reload() {
            moveCameraToPosition()
            refreshMapObjects()
        }
    }

    /** The view over the map; a clear one where the subclass shows nothing. */
    open fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup?): View = View(inflater.context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        mapView = MapView(inflater.context)
        root.addView(mapView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(onCreateContentView(inflater, root))
        return root
    }

    override fun onStart() {
        super.onStart()
        mapController.reload()
    }

    open fun moveCameraToPosition() {
        mapView.map.move(mapView.map.cameraPosition)
    }

    /** Lays the map's objects out again for the current camera. */
    open fun refreshMapObjects() {
        mapView.requestLayout()
    }
}
