package common.i18n.symbols

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * Price text in the app's language: the amount grouped by thousands, followed by the currency.
 */
class I18nSymbols(private val locale: Locale, private val currency: String) {

    /**
     * A value that is no number comes back as given.
     */
    fun formatPrice(value: String): String {
        val amount = value.trim().replace(" ", "").toBigDecimalOrNull() ?: return value
        val format = NumberFormat.getNumberInstance(locale)
        format.maximumFractionDigits = if (amount.scale() > 0) 2 else 0
        return format.format(amount) + " " + currency
    }
}
