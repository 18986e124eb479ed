package com.norravia.yandexmaps

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import pl.norravia.location.map.model.MapObject
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/** Converts map objects to MapKit's points and camera positions. */
object MapUtils {
    private const val PLACEMARK_ZOOM = 15f

    fun toPoint(location: MapObject.Location): Point = Point(location.latitude, location.longitude)

    /**
     * The camera over the object: a placemark at street zoom, a circle at the zoom that shows it
     * whole (its diameter about a third of a 256 px tile). Null for an unknown type.
     */
    fun toCameraPosition(mapObject: MapObject): CameraPosition? {
        val zoom = when (mapObject.type) {
            1 -> PLACEMARK_ZOOM
            2, 3 -> {
                val metresPerTileAtZoom0 = 40_075_016.0
                val wanted = mapObject.radius * 2 * 3
                min(PLACEMARK_ZOOM, max(1f, (ln(metresPerTileAtZoom0 / wanted) / ln(2.0)).toFloat()))
            }
            else -> return null
        }
        return CameraPosition(toPoint(mapObject.location), zoom, 0f, 0f)
    }
}
