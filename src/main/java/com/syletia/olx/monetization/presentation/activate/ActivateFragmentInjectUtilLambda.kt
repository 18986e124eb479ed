/*
 * Turns a Koin lookup of CommonUtil into a no-argument function. CommonUtil is resolved on each
 * invoke, with the stored qualifier and parameters passed on as given.
 */
package com.syletia.olx.monetization.presentation.activate

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateFragmentInjectUtilLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonUtil {
    override fun invoke(): CommonUtil = callbacks.getKoin().get(CommonUtil::class, qualifier, parameters)
}
