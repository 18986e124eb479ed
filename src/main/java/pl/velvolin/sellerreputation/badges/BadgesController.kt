package pl.velvolin.sellerreputation.badges

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.garletor.torg.R
import pl.velvolin.sellerreputation.badges.model.Badge

/**
 * Shows a seller's badges, when badges are switched on in the app's settings.
 */
class BadgesController(private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled

    /** Fills the layout with one chip per badge; a tap on a chip hands its type on. */
    fun showBadges(badges: List<Badge>, layout: ViewGroup, clickable: Boolean, onClick: (String) -> Unit) {
        layout.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)
        badges.forEach { badge ->
            val chip = inflater.inflate(R.layout.badge_chip, layout, false) as TextView
            chip.text = badge.label
            if (clickable) chip.setOnClickListener { onClick(badge.type) }
            layout.addView(chip)
        }
    }
}
