/*
 * Resolves RatingController from the component's Koin container each time it is invoked, passing
 * along the stored qualifier and parameters for the lookup.
 */
package pl.velvolin.fragments.postad

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.sellerreputation.ratings.RatingController

class RatingControllerInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<RatingController> {
	override operator fun invoke(): RatingController {
		return thisInject.getKoin().get(RatingController::class, qualifier, parameters)
	}
}
