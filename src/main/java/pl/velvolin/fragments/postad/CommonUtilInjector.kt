/*
 * Resolves CommonUtil from the component's Koin container when invoked, with the stored qualifier
 * and parameters, and repeats the lookup on every call.
 */
package pl.velvolin.fragments.postad

import com.norravia.common.util.CommonUtil

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommonUtilInjector(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<CommonUtil> {
	override operator fun invoke(): CommonUtil {
		return thisInject.getKoin().get(CommonUtil::class, qualifier, parameters)
	}
}
