package com.syletia.olx.shops

import android.content.ComponentCallbacks
import pl.velvolin.sellerreputation.ratings.RatingController

/**
 * Lazy factory: the lookup runs on each invoke, not at construction, with qualifier and parameters
 * passed unchanged.
 */
internal class RatingControllerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.d.a)?
) : () -> RatingController {
    override fun invoke(): RatingController {
        return org.koin.android.ext.android.a.a(callbacks).f().j()
            .g(RatingController::class, qualifier, parameters)
    }
}
