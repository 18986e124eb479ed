/*
 * Handles a location fix by stopping the fragment's location updates first, even for a null
 * location, then queues a city lookup worker only for a non-null one.
 */
package pl.velvolin.fragments.postad

import android.location.Location

import com.google.android.gms.location.LocationListener

import pl.velvolin.services.workers.GetUserCityWorker

internal class LocationUpdateListener(private val fragment: PostAdFragment) : LocationListener {
	override fun onLocationChanged(location: Location?) {
		fragment.getLocationController().stopUpdates()
		location?.let { GetUserCityWorker.enqueue(it) }
	}
}
