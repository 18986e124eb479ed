/*
 * Resolves PostingHelper on each call explicitly from Koin's root scope, reached through the scope
 * registry, passing the stored qualifier and parameters.
 */
package pl.velvolin.fragments.postad

import com.syletia.olx.posting.PostingHelper

import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PostingInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<PostingHelper> {
	override operator fun invoke(): PostingHelper {
		return thisInject.getKoin()._scopeRegistry.rootScope.get(PostingHelper::class, qualifier, parameters)
	}
}
