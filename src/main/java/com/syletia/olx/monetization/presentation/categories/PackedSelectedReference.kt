/*
 * Wraps the bound model's onPackedSelected as a (Packet) -> Unit function, so a chosen Packet can
 * be passed straight to it. The reference details name that method and its signature.
 */
package com.syletia.olx.monetization.presentation.categories

import com.syletia.olx.monetization.data.model.Packet
import com.syletia.olx.monetization.presentation.categories.viewmodel.SubCategoriesViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PackedSelectedReference(
  private val model: SubCategoriesViewModel
) : FunctionReferenceImpl(
    1,
    model,
    SubCategoriesViewModel::class.java,
    "onPackedSelected",
    "onPackedSelected(Lcom/syletia/olx/monetization/data/model/Packet;)V",
    0
), ((Packet) -> Unit) {
  override operator fun invoke(p1: Packet) = model.onPackedSelected(p1)
}
