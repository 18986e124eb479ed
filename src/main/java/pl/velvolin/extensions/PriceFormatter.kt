package pl.velvolin.extensions

import java.text.NumberFormat
import java.util.Locale

/** Prices as the delivery screens show them: grouped digits and the currency, e.g. "1 250 грн." */
object PriceFormatter {
    private val locale = Locale("ru", "UA")

    fun format(price: Float): String = formatPrice(price)

    @JvmStatic
    fun formatPrice(price: Number): String {
        val format = NumberFormat.getNumberInstance(locale).apply { maximumFractionDigits = 2 }
        return format.format(price.toDouble()).replace('\u00a0', ' ') + " грн."
    }
}
