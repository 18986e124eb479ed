/*
 * Resolves the MapCameraViewModel from Koin for the given owner. YandexObjectMapFragment passes
 * itself and invokes this lazily, so the instance lives in the fragment's ViewModelStore.
 */
package com.norravia.yandexmaps.usermap.fragments

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class YandexObjectMapViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> MapCameraViewModel {

    override fun invoke(): MapCameraViewModel = owner.getViewModel(
        clazz = MapCameraViewModel::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
