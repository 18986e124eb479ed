/*
 * Resolves FeatureFlags on each call directly from Koin's root scope, going through the scope
 * registry and passing the stored qualifier and parameters.
 */
package pl.velvolin.fragments.postad

import com.norravia.common.flags.FeatureFlags

import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommonFlagInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<FeatureFlags> {
	override operator fun invoke(): FeatureFlags {
		return thisInject.getKoin()._scopeRegistry.rootScope.get(FeatureFlags::class, qualifier, parameters)
	}
}
