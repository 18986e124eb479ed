package com.syletia.olx.jobs.utils

import pl.velvolin.data.openapi.AdParam

object ParamUtils {
    fun hasParam(params: List<AdParam>?, key: String): Boolean = params?.any { it.key == key } == true
}
