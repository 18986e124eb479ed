/*
 * Tells whether a parameter list holds a given key; a null list counts as not holding it.
 */
package com.syletia.olx.jobs.utils

import com.syletia.olx.posting.models.AdParam

object ParamUtils {
    fun hasParam(params: List<AdParam>?, key: String): Boolean = params?.any { it.key == key } == true
}
