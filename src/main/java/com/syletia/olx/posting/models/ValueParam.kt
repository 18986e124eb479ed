package com.syletia.olx.posting.models

import android.content.Context

/**
 * The value of an ad parameter, by the parameter's type: its raw value (the "key" the server
 * gives) and its label.
 */
abstract class ValueParam(private val fields: HashMap<String, Any>) {
    val value: String
        get() = fields["key"]?.toString().orEmpty()

    /** The short label is what a tag shows: the value's label, or the raw value without one. */
    fun getShortFormattedLabel(context: Context): String = fields["label"] as? String ?: value
}

class SalaryValueParam(value: HashMap<String, Any>) : ValueParam(value)

class ListValueParam(value: HashMap<String, Any>) : ValueParam(value)

class PriceValueParam(value: HashMap<String, Any>) : ValueParam(value)

class SimpleValueParam(value: HashMap<String, Any>) : ValueParam(value)
