/*
 * Each call gets the ConversationViewModel for the lifecycle owner through Koin's getViewModel,
 * using the stored qualifier and parameters. Koin and the owner decide whether an existing
 * instance is returned.
 */
package pl.velvolin.app.chat.ui.activity

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

internal class ConversationViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
): Function0<ConversationViewModel?> by ({
    val viewModel = owner.getViewModel(
        pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel::class,
        qualifier,
        parameters
    )
    viewModel
})
