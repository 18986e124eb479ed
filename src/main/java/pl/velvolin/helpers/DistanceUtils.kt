/*
 * Measures the straight-line distance from the newest last known fix, taken over all enabled
 * providers, to a given point, and formats it for display.
 */
package pl.velvolin.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

object DistanceUtils {
    /** How far the point is from the device's last known place, or null when that is unknown. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getDistanceText(context: Context, lat: Double, lon: Double): String? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Any exception, such as a missing location permission, gives null, and so does having no
        // fix from any provider.
        val here = runCatching {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }.getOrNull() ?: return null
        val result = FloatArray(1)
        Location.distanceBetween(here.latitude, here.longitude, lat, lon, result)
        val meters = result[0]
        // Below 1000 m it shows whole metres, truncated, so 742.6 gives "742 m"; otherwise it
        // shows kilometres to one decimal in the default locale, so 1530 gives 1.5 km.
        return if (meters < 1000) "${meters.toInt()} m" else String.format("%.1f km", meters / 1000)
    }
}
