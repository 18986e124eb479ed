/*
 * Acts as a function that resolves CommonUtil from the given component's Koin container with the
 * optional qualifier and parameters, repeating the lookup on every call.
 */
package com.syletia.olx.shops

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CommonUtilInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonUtil {
    override fun invoke(): CommonUtil {
        return callbacks.getKoin().get(CommonUtil::class, qualifier, parameters)
    }
}
