/*
 * Backs AdParamTag's label and value with the text views of an inflated tag. A layout without
 * paramValue gives an empty value and ignores writes.
 */
package pl.velvolin.fragments.advert

import android.view.View
import android.widget.TextView
import com.garletor.torg.R

/**
 * A parameter tag inflated from ad_param_tag or ad_param_business_tag.
 */
class AdParamTagViewHolder(private val view: View) : AdParamTag {
    private val labelView: TextView = view.findViewById(R.id.paramLabel)
    private val valueView: TextView? = view.findViewById(R.id.paramValue)

    override var label: String
        get() = labelView.text.toString()
        set(text) {
            labelView.text = text
        }

    override var value: String
        get() = valueView?.text?.toString().orEmpty()
        set(text) {
            valueView?.text = text
            // An empty value hides its view, so a tag with only a label leaves no gap.
            valueView?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }

    override fun getView(): View = view
}
