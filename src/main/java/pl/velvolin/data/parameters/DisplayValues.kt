/*
 * Turns parameter field values into display text. getDisplayValueFromValue sends a
 * RangeParameterField of type "price" to decodePrice and of type "salary" to decodeFromTo, and
 * reads the empty key for any other type. Any other field returns its own displayValue. The range
 * path reads the "from" and "to" keys, swaps the keywords free, arranged and exchange in "from"
 * for localized labels, and then picks one of four wordings. Price formatting uses an I18nSymbols
 * instance that Koin injects.
 */
package pl.velvolin.data.parameters

import android.content.Context

import com.syletia.posting.ParameterField
import com.garletor.torg.R

import common.i18n.symbols.I18nSymbols

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.velvolin.data.fields.RangeParameterField

object DisplayValues : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so Koin must be started before a "price" mode
     * value is formatted.
     */
    private val i18n: I18nSymbols by inject()

    /**
     * Returns the value under the empty-string key, or "" when that key is absent.
     */
    private fun decodeFirstValue(value: Map<String, String>) =
        if (value.containsKey("")) value[""] else ""

    @JvmStatic
    fun decodeFromTo(context: Context, value: Map<String, String>): String {
        // For example, {"from": "free"} shows the localized "free" label, and {"from": "100",
        // "to": "500"} goes through the from_to format.
        val from = value["from"]
        return decodeFromTo(context, getFromLabel(from, context), value["to"])
    }

    @JvmStatic
    fun decodePrice(context: Context, value: Map<String, String>): String? {
        // key "0" holds the price mode, "1" the amount, "2" the "arranged" flag
        when (value["0"]) {
            "budget" -> return context.getString(R.string.budget)
            "arranged" -> return context.getString(R.string.arranged)
            "free" -> return context.getString(R.string.free)
            "price" -> {
                // For example, {"0": "price", "1": "100", "2": "1"} gives the formatted 100
                // followed by ", " and the arranged label. When the amount is blank, no comma is
                // added.
                val new_value = value["1"] ?: ""
                val is_arranged = value["2"]

                val result_string = StringBuilder()

                result_string.append(i18n.formatPrice(new_value).trim())

                if ("1" == is_arranged || "arranged" == is_arranged) {
                    if (!new_value.isBlank()) {
                        result_string.append(", ")
                    }

                    result_string.append(context.getString(R.string.arranged))
                }
                return result_string.toString()
            }
            "exchange" -> return context.getString(R.string.exchange)
        }

        // An unknown or missing mode falls back to the raw amount under "1", which may be null.
        return value["1"]
    }

    @JvmStatic
    fun decodeSalary(context: Context, value: Map<String, String>) =
        decodeFromTo(context, value)

    @JvmStatic
    fun getDisplayValueFromValue(context: Context, field: ParameterField): String? {
        val field1 = field as? RangeParameterField
        return if (field1 != null) {
            return when (field1.type) {
                "price" -> decodePrice(
                    context,
                    field1.hashMapValue
                )
                "salary" -> decodeFromTo(
                    context,
                    field1.hashMapValue
                )
                else -> decodeFirstValue(field1.hashMapValue as HashMap<String, String>)
            }
        } else {
            field.displayValue
        }
    }

    /**
     * Only the three keywords are translated. Any other value, including null, is returned
     * unchanged.
     */
    private fun getFromLabel(from: String?, context: Context): String? {
        when (from) {
            "free" -> return context.getString(R.string.free)
            "arranged" -> return context.getString(R.string.arranged)
            "exchange" -> return context.getString(R.string.exchange)
        }
        return from
    }

    @JvmStatic
    fun isNumeric(str: String?) =
        str != null && "[-+]?\\d*\\.?\\d+".toRegex().matches(str)

    @JvmStatic
    fun decodeFromTo(context: Context, fromValue: String?, toValue: String?): String {
        // For example, from "100" with no "to" gives the from_and_over wording. A non-numeric
        // "from", such as a localized label, is shown bare. Only a "to" uses under_to, and neither
        // value gives "".
        val range_string: String =
            if (!fromValue.isNullOrEmpty() && !toValue.isNullOrEmpty()) {
                String.format(context.getString(R.string.from_to), fromValue, toValue)
            } else if (!fromValue.isNullOrEmpty()) {
                val from = if(isNumeric(fromValue)) String.format(context.getString(R.string.from_and_over), fromValue) else fromValue
                from
            } else if (!toValue.isNullOrEmpty()) {
                String.format(context.getString(R.string.under_to), toValue)
            } else {
                ""
            }
        return range_string.trim()
    }
}
