package pl.velvolin.fragments.advert

import android.view.View

/**
 * A tag under an ad showing a parameter: its label and, for non-checkbox parameters, its value.
 */
interface AdParamTag {
    var label: String
    var value: String
    fun getView(): View
}
