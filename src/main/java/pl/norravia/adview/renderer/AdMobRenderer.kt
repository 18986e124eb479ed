package pl.norravia.adview.renderer

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import pl.norravia.adview.listener.AdErrorListener
import pl.norravia.adview.request.AdRequest

/**
 * Puts a native ad view for the request's ad unit into the container; the view carries the request.
 */
open class AdMobRenderer {
    open fun render(context: Context, container: ViewGroup, request: AdRequest, listener: AdErrorListener) {
        val adView = UnifiedNativeAdView(context)
        adView.tag = request
        adView.contentDescription = request.adUnitId
        container.addView(adView)
    }
}
