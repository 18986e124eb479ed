/*
 * Resolves MyConversationsViewModel through Koin's getViewModel on the given owner each time it is
 * invoked, forwarding qualifier and parameters.
 */
package pl.velvolin.app.chat.ui.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.app.chat.domain.viewmodel.MyConversationsViewModel

class MyConversationsViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<MyConversationsViewModel?> {
    /**
     * The cast throws ClassCastException if owner is not also a ViewModelStoreOwner.
     */
    override fun invoke(): MyConversationsViewModel? = (owner as ViewModelStoreOwner).getViewModel(qualifier, null, MyConversationsViewModel::class, parameters)
}
