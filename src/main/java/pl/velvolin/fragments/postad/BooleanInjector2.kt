/*
 * Resolves a Boolean from the component's Koin container on every call; only the stored qualifier
 * tells apart the Boolean definitions it can reach.
 */
package pl.velvolin.fragments.postad

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BooleanInjector2(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<Boolean> {
	override operator fun invoke(): Boolean {
		return thisInject.getKoin().get(Boolean::class, qualifier, parameters)
	}
}
