/*
 * Supplies the map post-ad form view model on demand: each call asks Koin for the
 * PostAdFormMapViewModel held by the owner's ViewModelStore, so repeated calls return that owner's
 * instance.
 */
package com.norravia.yandexmaps.postadform

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import pl.norravia.location.viewmodel.PostAdFormMapViewModel

internal class YandexMapPostAdFormViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> PostAdFormMapViewModel {

    override fun invoke(): PostAdFormMapViewModel = owner.getViewModel(
        PostAdFormMapViewModel::class,
        qualifier,
        parameters
    )
}
