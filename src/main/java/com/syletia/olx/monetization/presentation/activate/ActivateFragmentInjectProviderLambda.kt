/*
 * Wraps a Koin lookup of CommonProvider in a no-argument function. The lookup runs on each invoke
 * through the component's Koin instance, passing the stored qualifier and parameters on unchanged.
 */
package com.syletia.olx.monetization.presentation.activate

import android.content.ComponentCallbacks
import com.norravia.common.provider.CommonProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateFragmentInjectProviderLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonProvider {
    override fun invoke(): CommonProvider = callbacks.getKoin().get(CommonProvider::class, qualifier, parameters)
}
