package pl.velvolin.app.ad.fragment

import androidx.fragment.app.Fragment
import pl.velvolin.data.openapi.Ad

/**
 * Page of one ad.
 */
open class AdFragment : Fragment() {
    private var ad: Ad? = null
    private var fraction = 0f

    fun refreshOnSwipe() {
    }

    fun isViewReady(): Boolean = view != null

    fun toolbarFraction(): Float = fraction

    fun applyToolbarFraction(value: Float) {
        fraction = value
    }

    fun bindAd(ad: Ad) {
        this.ad = ad
    }
}
