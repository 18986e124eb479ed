package pl.norravia.adview.renderer

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import pl.norravia.adview.listener.AdErrorListener
import pl.norravia.adview.request.AdMobRequest
import pl.velvolin.data.openapi.Ad

/**
 * Shows the app's own advert text for an ad; with no text the next ad family is tried.
 */
class InternalRenderer(private val ad: Ad, private val data: String?, private val errorListener: AdErrorListener) {
    fun render(context: Context, container: ViewGroup, request: AdMobRequest, listener: AdErrorListener) {
        if (data.isNullOrEmpty()) {
            errorListener.onError()
            return
        }
        val view = TextView(context)
        view.text = data
        view.tag = request
        view.contentDescription = ad.id
        container.addView(view)
    }
}
