/*
 * Supplies a RatingViewModel scoped to owner through Koin's getViewModel with named arguments, so
 * repeated calls on one owner return the instance held in its ViewModelStore.
 */
package pl.velvolin.fragments.postad

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.sellerreputation.ratings.RatingViewModel

class RatingViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<RatingViewModel> {
	override operator fun invoke(): RatingViewModel {
		return owner.getViewModel(qualifier = qualifier, clazz = RatingViewModel::class, parameters = parameters)
	}
}
