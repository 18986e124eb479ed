/*
 * Acts as a function that obtains a RatingViewModel through Koin for the given store owner, with
 * an optional qualifier and parameters.
 */
package com.syletia.olx.shops

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import pl.velvolin.sellerreputation.ratings.RatingViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RatingViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * The ViewModel is held in the owner's ViewModelStore, so later calls with the same owner
     * return the existing instance instead of creating one.
     */
    override fun invoke(): ViewModel {
        return owner.getViewModel(qualifier = qualifier, clazz = RatingViewModel::class, parameters = parameters)
    }
}
