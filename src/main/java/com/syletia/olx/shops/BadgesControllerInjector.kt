package com.syletia.olx.shops

import android.content.ComponentCallbacks
import pl.velvolin.sellerreputation.badges.BadgesController

/**
 * Lazy factory: the lookup runs on each invoke, not at construction, with qualifier and parameters
 * passed unchanged.
 */
internal class BadgesControllerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.d.a)?
) : () -> BadgesController {
    override fun invoke(): BadgesController {
        return org.koin.android.ext.android.a.a(callbacks).f().j()
            .g(BadgesController::class, qualifier, parameters)
    }
}
