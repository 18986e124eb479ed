/*
 * Fetches the Tracker through Koin on every call and sends "ad_gallery_view " plus the ad id, e.g.
 * "ad_gallery_view 42".
 */
package pl.velvolin.tracker2.event.ad

import android.content.Context
import com.norravia.common.util.Tracker
import org.koin.java.KoinJavaComponent
import pl.velvolin.data.openapi.Ad

/**
 * Tracks that the ad's photos were viewed.
 */
class AdViewTracker(private val ad: Ad) {
    fun track(context: Context?) {
        KoinJavaComponent.get<Tracker>(Tracker::class.java).track("ad_gallery_view " + ad.id)
    }
}
