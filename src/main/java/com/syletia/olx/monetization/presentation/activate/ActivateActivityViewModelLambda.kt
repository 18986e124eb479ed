/*
 * Defers getting a MonetizationViewModel through Koin until invoke runs. The instance is kept in
 * the given ViewModelStoreOwner's store, so repeated calls on the same owner return the same
 * ViewModel.
 */
package com.syletia.olx.monetization.presentation.activate

import androidx.lifecycle.ViewModelStoreOwner
import com.syletia.olx.monetization.m.MonetizationViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateActivityViewModelLambda(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MonetizationViewModel {
    override fun invoke(): MonetizationViewModel =
        owner.getViewModel(qualifier = qualifier, clazz = MonetizationViewModel::class, parameters = parameters)
}
