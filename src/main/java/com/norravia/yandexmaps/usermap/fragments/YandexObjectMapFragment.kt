/*
 * Shows one map object, taken from the fragment arguments, on a map and remembers where the camera
 * was. onCreate reads the object and, on first creation only, seeds the camera view model from it.
 * onViewCreated adds a private object collection and a listener that copies every camera move into
 * that view model. refreshMapObjects clears the collection and redraws the object by its type, and
 * moveCameraToPosition moves the map back to the stored position, so the camera survives
 * recreation.
 */
package com.norravia.yandexmaps.usermap.fragments

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.norravia.yandexmaps.MapUtils
import com.garletor.torg.R
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.runtime.ui_view.ViewProvider
import kotlin.LazyThreadSafetyMode
import pl.norravia.location.map.model.MapObject

open class YandexObjectMapFragment : YandexCustomMapFragment() {

    private var mapObjectCollection: MapObjectCollection? = null

    private var mapObject: MapObject? = null

    /**
     * Fires on every camera change, so the view model always holds the latest position for
     * moveCameraToPosition.
     */
    private val cameraListener = CameraListener { _, cameraPosition, _, _ -> cameraViewModel.cameraPosition = cameraPosition }

    /**
     * Resolved on first access without locking, so it must only be read from the main thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, YandexObjectMapViewModelProvider(this))

    private val cameraViewModel: MapCameraViewModel
        get() = viewModelLazy.value

    companion object {
        const val EXTRA_MAP_OBJECT = "pl.norravia.location.map.ui.fragment.EXTRA_MAP_OBJECT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, mapObject stays null. Arguments without the key close the
        // activity and skip camera setup. A stored value of another type also yields null.
        arguments?.let {
            if (it.containsKey(EXTRA_MAP_OBJECT)) {
                mapObject = it.getParcelable<Parcelable>(EXTRA_MAP_OBJECT) as? MapObject
            } else {
                activity?.finish()
                return
            }
        }
        // Only on first creation: after recreation the view model already holds the last position
        // seen by the camera listener.
        if (savedInstanceState == null) {
            mapObject?.let { mapObject ->
                MapUtils.toCameraPosition(mapObject)?.let { position ->
                    cameraViewModel.cameraPosition = position
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A separate collection lets a refresh clear just this fragment's objects.
        mapObjectCollection = mapView.map.mapObjects.addCollection()
        mapView.map.addCameraListener(cameraListener)
    }

    private fun drawCircle() {
        val context = requireContext();
        val color: Int = ContextCompat.getColor(context, R.color.map_circle_stroke)
        // Alpha 74 of 255 gives a fill of roughly 29% opacity in the stroke color.
        val colorFill: Int = ColorUtils.setAlphaComponent(color, 74)
        mapObject?.let {
            mapObjectCollection?.addCircle(
                Circle(
                    MapUtils.toPoint(it.location),
                    it.radius
                ),
                color,
                context.resources.getDimension(R.dimen.map_circle_stroke_width),
                colorFill
            )
        }
    }

    private fun drawPlacemark() {
        mapObject?.let {
            val textView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.setTextColor(Color.RED)
            textView.text = it.label
            val viewProvider = ViewProvider(textView)
            mapObjectCollection?.addPlacemark(
                MapUtils.toPoint(it.location),
                viewProvider
            )
        }
    }

    // 1 draws a placemark, 2 a circle, 3 both
    private fun drawMapObject() = when (mapObject?.type) {
        1 -> drawPlacemark()
        2 -> drawCircle()
        3 -> {
            drawCircle()
            drawPlacemark()
        }
        else -> {
        }
    }

    override fun moveCameraToPosition() {
        mapView.map.move(cameraViewModel.cameraPosition)
    }

    override fun refreshMapObjects() {
        super.refreshMapObjects()
        // Clearing first keeps repeated refreshes from stacking duplicate shapes.
        mapObjectCollection?.clear()
        drawMapObject()
    }
}
