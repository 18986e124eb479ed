/*
 * Supplies a CommonUtil from the Koin container reached through the given ComponentCallbacks,
 * passing the optional qualifier and parameters. Each invoke repeats the lookup instead of keeping
 * a result.
 */
package com.syletia.olx.monetization.presentation.categories

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SubcategoriesFragmentInjectUtil(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : Function0<CommonUtil> {
  override operator fun invoke(): CommonUtil =
      thisInject.getKoin().get(CommonUtil::class, qualifier, parameters)
}
