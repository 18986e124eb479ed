package com.syletia.olx.shops

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt
import pl.velvolin.sellerreputation.badges.ui.BadgesViewModel

/**
 * Lookup is deferred to invoke; owner, qualifier and parameters are passed through unchanged.
 */
internal class BadgesViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.d.a)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelStoreOwnerExtKt.b(owner, BadgesViewModel::class, qualifier, parameters)
    }
}
