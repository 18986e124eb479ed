/*
 * Resolves a Fragment from the component's Koin container when invoked, using the stored qualifier
 * and parameters to choose the definition, on every call.
 */
package pl.velvolin.fragments.postad

import androidx.fragment.app.Fragment

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FragmentInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<Fragment> {
	override operator fun invoke(): Fragment {
		return thisInject.getKoin().get(Fragment::class, qualifier, parameters)
	}
}
