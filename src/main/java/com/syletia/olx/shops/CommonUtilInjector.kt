package com.syletia.olx.shops

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil

/**
 * Lookup runs on each invoke, with qualifier and parameters passed through unchanged.
 */
internal class CommonUtilInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.d.a)?
) : () -> CommonUtil {
    override fun invoke(): CommonUtil {
        return org.koin.android.ext.android.a.a(callbacks).f().j()
            .g(CommonUtil::class, qualifier, parameters)
    }
}
