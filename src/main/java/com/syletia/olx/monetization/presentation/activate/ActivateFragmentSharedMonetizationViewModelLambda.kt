/*
 * Defers getting a MonetizationViewModel until invoke runs. It is scoped to the fragment's host
 * activity, so with the same qualifier it matches the instance that an activity-level lookup on
 * that activity returns.
 */
package com.syletia.olx.monetization.presentation.activate

import androidx.fragment.app.Fragment
import com.syletia.olx.monetization.m.MonetizationViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateFragmentSharedMonetizationViewModelLambda(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MonetizationViewModel {
    override fun invoke(): MonetizationViewModel =
        fragment.getSharedViewModel(qualifier = qualifier, clazz = MonetizationViewModel::class, parameters = parameters)
}
