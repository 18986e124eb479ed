/*
 * Resolves LocationPickData on each call explicitly from Koin's root scope, reached through the
 * scope registry, with the stored qualifier and parameters.
 */
package pl.velvolin.fragments.postad

import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.norravia.location.LocationPickData

class LocationPickDataInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<LocationPickData> {
	override operator fun invoke(): LocationPickData {
		return thisInject.getKoin()._scopeRegistry.rootScope.get(LocationPickData::class, qualifier, parameters)
	}
}
