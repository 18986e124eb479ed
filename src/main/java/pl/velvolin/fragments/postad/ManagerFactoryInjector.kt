/*
 * Resolves ManagerFactory from the component's Koin container each time it is invoked, passing
 * along the stored qualifier and parameters for the lookup.
 */
package pl.velvolin.fragments.postad

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.helpers.managers.ManagerFactory

class ManagerFactoryInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<ManagerFactory> {
	override operator fun invoke(): ManagerFactory {
		return thisInject.getKoin().get(ManagerFactory::class, qualifier, parameters)
	}
}
