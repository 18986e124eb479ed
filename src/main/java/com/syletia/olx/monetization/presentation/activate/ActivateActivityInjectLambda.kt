/*
 * Wraps a Koin lookup of CommonUtil in a no-argument function, so the lookup runs on each invoke
 * rather than at construction, using the given qualifier and parameters as passed.
 */
package com.syletia.olx.monetization.presentation.activate

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateActivityInjectLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonUtil {
    override fun invoke(): CommonUtil = callbacks.getKoin().get(CommonUtil::class, qualifier, parameters)
}
