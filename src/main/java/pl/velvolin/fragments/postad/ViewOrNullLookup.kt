/*
 * Looks up an optional View in the given Koin scope on each call, returning null instead of
 * failing when no definition matches.
 */
package pl.velvolin.fragments.postad

import android.view.View

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ViewOrNullLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<View?> {
	override operator fun invoke(): View? {
		return scope.getOrNull(View::class, qualifier, parameters)
	}
}
