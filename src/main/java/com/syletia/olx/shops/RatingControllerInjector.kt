/*
 * Acts as a function that looks up a RatingController in the Koin container of the given
 * component, using the stored optional qualifier and parameters; nothing is cached, so each call
 * repeats the lookup.
 */
package com.syletia.olx.shops

import android.content.ComponentCallbacks
import pl.velvolin.sellerreputation.ratings.RatingController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RatingControllerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> RatingController {
    override fun invoke(): RatingController {
        return callbacks.getKoin().get(RatingController::class, qualifier, parameters)
    }
}
