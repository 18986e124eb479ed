package pl.velvolin.sellerreputation.realization.qualitymark

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garletor.torg.R
import pl.velvolin.data.openapi.Ad

/**
 * The quality mark of business sellers' ads.
 */
class QualityMarkExperimentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun matches(ad: Ad): Boolean = ad.isBusiness

    fun setContent(badgeType: String, color: Int) {
        text = badgeType
        setTextColor(color)
    }
}

/**
 * Applies the quality mark when the matcher accepts the ad: the apply step gets the mark's label,
 * its colour and whether it is the business mark. Gives whether the mark applies.
 */
fun QualityMarkExperimentView.applyQualityMarkExperiment(
    matcher: () -> Boolean,
    apply: (String, Int, Boolean) -> Unit
): Boolean {
    val matches = matcher()
    if (matches) {
        apply(context.getString(R.string.quality_mark_business), ContextCompat.getColor(context, R.color.olx_teal_primary), true)
    }
    return matches
}
