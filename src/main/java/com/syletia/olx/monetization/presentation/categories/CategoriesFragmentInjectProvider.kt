/*
 * Supplies a CategoriesProvider from the Koin container reached through the given
 * ComponentCallbacks, passing the optional qualifier and parameters. Every invoke does a new
 * container lookup instead of holding on to the result.
 */
package com.syletia.olx.monetization.presentation.categories

import android.content.ComponentCallbacks
import com.norravia.common.provider.CategoriesProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CategoriesFragmentInjectProvider(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : Function0<CategoriesProvider> {
  override operator fun invoke(): CategoriesProvider =
      thisInject.getKoin().get(CategoriesProvider::class, qualifier, parameters)
}
