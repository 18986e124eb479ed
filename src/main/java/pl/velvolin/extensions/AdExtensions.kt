package pl.velvolin.extensions

import android.content.Context
import com.syletia.chat.form.ChatFormAd
import pl.velvolin.data.openapi.Ad
import com.syletia.olx.posting.models.AdParam
import pl.velvolin.data.openapi.parameters.enums.ScopeType

/**
 * Whether the ad is a special (promoted) item of the list, shown on a page of its own kind.
 */
fun Ad.isAdSpecial(): Boolean = isPromoted

private fun Ad.param(key: String): AdParam? = params.firstOrNull { it.key == key }

/** An ad with an external link can be applied to there. */
fun Ad.canApply(): Boolean = !externalUrl.isNullOrEmpty()

fun Ad.canBeShared(): Boolean = !url.isNullOrEmpty()

/** The code of the partner the ad comes from, or null for the site's own ads. */
fun Ad.partnerCode(): String? = param("partner")?.valueParam?.value

fun Ad.scopeType(): ScopeType? = ScopeType.of(param("scope")?.valueParam?.value)

/** The salary amount as the server formats it, or null when the ad gives none. */
fun Ad?.getSalary(): String? = this?.param("salary")?.valueParam?.value

/**
 * The salary of an ad: its amount, what it is paid for (its label) and its unit.
 */
object AdExtensions {
    @JvmStatic
    fun getSalary(ad: Ad): String? = ad.getSalary()

    @JvmStatic
    fun getSalaryDetails(ad: Ad, context: Context): String = ad.param("salary")?.label.orEmpty()

    @JvmStatic
    fun getSalaryUnit(ad: Ad, context: Context): String =
        ad.param("salary_unit")?.valueParam?.getShortFormattedLabel(context).orEmpty()
}

/** The ad as the chat form needs it. */
fun Ad.asChatFormAd(): ChatFormAd = ChatFormAd(id, title, user.id, contact.isChat)
