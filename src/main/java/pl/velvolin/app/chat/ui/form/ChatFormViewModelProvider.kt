/*
 * Zero-argument function that yields ChatFormViewModel by passing its class, the stored qualifier,
 * the store-owner supplier and the parameter supplier to the fragment extension a. This runs on
 * every invoke, and nothing is cached here.
 */
package pl.velvolin.app.chat.ui.form

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.a
import pl.velvolin.app.chat.domain.viewmodel.ChatFormViewModel

class ChatFormViewModelProvider(private val fragment: Fragment, private val qualifier: org.koin.core.g.a?, private val from: (() -> ViewModelStoreOwner)?, private val parameters: (() -> Any)?) : Lambda<ViewModel>(0), () -> ViewModel {
    override fun invoke(): ViewModel = fragment.a(ChatFormViewModel::class, qualifier, from, parameters)


}
