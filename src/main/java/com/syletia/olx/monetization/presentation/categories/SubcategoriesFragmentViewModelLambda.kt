/*
 * Supplies a SubCategoriesViewModel through Koin's getViewModel on the given ViewModelStoreOwner,
 * passing the optional qualifier and parameters. The instance is kept in that owner's
 * ViewModelStore, so it follows the owner's lifetime rather than this object's.
 */
package com.syletia.olx.monetization.presentation.categories

import androidx.lifecycle.ViewModelStoreOwner
import com.syletia.olx.monetization.presentation.categories.viewmodel.SubCategoriesViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SubcategoriesFragmentViewModelLambda(
  private val viewModel: ViewModelStoreOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) :
    Function0<SubCategoriesViewModel
        > {
  override operator fun invoke():
      SubCategoriesViewModel =
      viewModel.getViewModel(SubCategoriesViewModel::class, qualifier, parameters)
}
