/*
 * Supplies an AdsListViewModel on each call by passing the stored owner, qualifier, bundle and
 * parameters, with the AdsListViewModel class, to a lookup function.
 */
package pl.norravia.searchresult

import android.os.Bundle
import androidx.lifecycle.ViewModel
import pl.velvolin.app.newhomepage.AdsListViewModel

class AdsListViewModelProvider(
	private val owner: androidx.savedstate.c,
	private val qualifier: org.koin.core.g.a?,
	private val bundle: Bundle?,
	private val parameters: (() -> org.koin.core.e.a)?
) : () -> ViewModel {
	override fun invoke(): ViewModel
		= org.koin.androidx.viewmodel.ext.android.b.b(owner, AdsListViewModel::class, qualifier, bundle, parameters)
}
