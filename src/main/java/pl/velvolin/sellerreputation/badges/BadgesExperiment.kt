/*
 * Decides which seller badges to show and renders them. Each enabled check asks Koin for a Boolean
 * named "badge_enabled", with the badge type as parameter. showBadges keeps enabled badges that
 * reached a level and puts one view for each into the container. getNewAchievementBadges selects
 * enabled badges whose achievement level id is not yet in their levels, and showAchievedActivity
 * opens the achievement screen for such a list.
 */
package pl.velvolin.sellerreputation.badges

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garletor.torg.R
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import pl.norravia.android.util.ViewUtils
import pl.velvolin.sellerreputation.badges.model.Badge
import pl.velvolin.sellerreputation.badges.ui.BadgeAchievedActivity
import pl.velvolin.sellerreputation.badges.ui.BadgeInfoViewHolder

class BadgesExperiment : KoinComponent {

    fun isAnyEnabled() = BadgeType.values().any { isEnabled(it) }

    fun isEnabled(type: BadgeType?): Boolean {
        // The flag is resolved again on every call, and a null type is passed on as the parameter.
        return getKoin().get<Boolean>(named("badge_enabled")) { parametersOf(type) }
    }

    fun showBadges(badges: List<Badge>, container: ViewGroup, shownOnProfile: Boolean, trackBadgeClick: (String) -> Unit) {
        val filtered = badges
                .filter { isEnabled(it.type) && hasAchievedBadge(it.amount, it.type) }
        ViewUtils.setVisible(container, filtered.isNotEmpty())
        // Clearing first makes repeated calls replace the badge views instead of appending to
        // them.
        container.removeAllViews()
        filtered.forEach { badge ->
            container.addView(getBadgeInfoView(badge, container, shownOnProfile).apply {
                // Clicks on badges with a null type are not tracked.
                setOnClickListener { badge.type?.let { trackBadgeClick(it.trackingName) } }
            })
        }
    }

    fun getNewAchievementBadges(badges: List<Badge>): List<Badge> {
        return badges
                .filter { isEnabled(it.type) && it.shouldShowNewAchievement() }
    }

    fun showAchievedActivity(context: Context, badges: List<Badge>) {
        // An empty list starts no activity.
        if (badges.isNotEmpty()) {
            context.startActivity(BadgeAchievedActivity.newIntent(context, badges))
        }
    }

    fun getAchievementLevel(badge: Badge): BadgeLevel? {
        return badge.findAchievementLevel()
    }

    fun getContentForAchievement(context: Context, badge: Badge, callback: (drawable: Int, description: String) -> Unit) {
        // The callback is skipped when the type is null or no level matches the amount.
        val badgeType = badge.type ?: return
        val achievedLevel = findBadgeLevel(badge.amount, badgeType) ?: return
        val drawableRes = badgeType.getBadgeDrawable()
        val description = buildBadgeDescription(context, badge.amount, achievedLevel, badgeType).toString()
        callback(drawableRes, description)

    }

    private fun getBadgeInfoView(badge: Badge, container: ViewGroup, shownOnProfile: Boolean): View {
        val layoutId = if (shownOnProfile) 
            R.layout.badge_info_profile_view else 
            R.layout.badge_info_ad_view
        // The view is inflated with attachToRoot false because showBadges adds it to the container
        // itself.
        return BadgeInfoViewHolder(LayoutInflater
                .from(container.context)
                .inflate(layoutId, container, false))
                .apply { bindBadgeInfoView(badge, shownOnProfile) }
                .view
    }

    private fun hasAchievedBadge(amount: Int, badgeType: BadgeType?) = badgeType != null && findBadgeLevel(amount, badgeType) != null

    /**
     * Yields false when no achievement level is found.
     */
    private fun Badge.shouldShowNewAchievement() = getAchievementLevel(this)?.let { levels.contains(it.id).not() } ?: false

}
