/*
 * Defers getting an ActivateViewModel until invoke runs. getSharedViewModel scopes it to the
 * fragment's host activity, so fragments in that activity get one shared instance.
 */
package com.syletia.olx.monetization.presentation.activate

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivateFragmentSharedActivateViewModelLambda(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ActivateViewModel {
    override fun invoke(): ActivateViewModel =
        fragment.getSharedViewModel(ActivateViewModel::class, qualifier, parameters = parameters)
}
