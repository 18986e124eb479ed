/*
 * Wraps the bound model's onQuery as a (String) -> Unit function, so query text can be handed to
 * it as a plain callback.
 */
package com.syletia.olx.monetization.presentation.categories

import com.syletia.olx.monetization.presentation.categories.viewmodel.SubCategoriesViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class QueryReference(
  private val model: SubCategoriesViewModel
) : FunctionReferenceImpl(
    1,
    model,
    SubCategoriesViewModel::class.java,
    "onQuery",
    "onQuery(Ljava/lang/String;)V",
    0
), ((String) -> Unit) {
  override operator fun invoke(p1: String) = model.onQuery(p1)
}
