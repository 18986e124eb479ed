/*
 * Acts as a function that looks up a BadgesController in the Koin container of the given
 * component, using the stored optional qualifier and parameters; nothing is cached, so each call
 * repeats the lookup.
 */
package com.syletia.olx.shops

import android.content.ComponentCallbacks
import pl.velvolin.sellerreputation.badges.BadgesController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class BadgesControllerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> BadgesController {
    override fun invoke(): BadgesController {
        return callbacks.getKoin().get(BadgesController::class, qualifier, parameters)
    }
}
