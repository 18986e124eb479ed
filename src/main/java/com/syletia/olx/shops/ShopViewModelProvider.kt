/*
 * Each call passes the fragment, the ShopViewModel class and the optional qualifier and parameters
 * to a.a, and returns the result as a ViewModel.
 */
package com.syletia.olx.shops

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Provides the shared ShopViewModel through Koin DI
 */

internal class ShopViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.d.a)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return org.koin.androidx.viewmodel.ext.android.a.a(fragment, ShopViewModel::class, qualifier, parameters)
    }
}
