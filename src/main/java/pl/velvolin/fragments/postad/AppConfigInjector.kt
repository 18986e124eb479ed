/*
 * Resolves AppConfig from the component's Koin container only when invoked, using the stored
 * qualifier and parameters, and repeats the lookup on every call.
 */
package pl.velvolin.fragments.postad

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.config.AppConfig

class AppConfigInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<AppConfig> {
	override operator fun invoke(): AppConfig {
		return thisInject.getKoin().get(AppConfig::class, qualifier, parameters)
	}
}
