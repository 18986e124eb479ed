/*
 * Supplies a PostDeliveryViewModel scoped to owner through Koin's getViewModel, so repeated calls
 * on the same owner return the instance held in its ViewModelStore.
 */
package pl.velvolin.fragments.postad

import androidx.lifecycle.ViewModelStoreOwner

import com.norravia.delivery.posting.PostDeliveryViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PostDeliveryViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<PostDeliveryViewModel> {
	override operator fun invoke(): PostDeliveryViewModel {
		return owner.getViewModel(PostDeliveryViewModel::class, qualifier, parameters)
	}
}
