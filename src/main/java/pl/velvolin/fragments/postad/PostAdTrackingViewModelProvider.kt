/*
 * Supplies the PostAdTrackingViewModel shared with the fragment's host activity through Koin's
 * getSharedViewModel, so every fragment of that activity receives the same instance for the given
 * qualifier.
 */
package pl.velvolin.fragments.postad

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.activities.PostAdTrackingViewModel

class PostAdTrackingViewModelProvider(private val fragment: Fragment, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<PostAdTrackingViewModel> {
	override operator fun invoke(): PostAdTrackingViewModel {
		return fragment.getSharedViewModel(PostAdTrackingViewModel::class, qualifier, parameters)
	}
}
