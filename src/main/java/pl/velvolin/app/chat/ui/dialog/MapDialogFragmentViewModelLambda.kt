/*
 * Each call resolves a ConversationViewModel through Koin's shared-view-model lookup for the
 * fragment. The store owner comes from the supplied from function, so passing the activity-owner
 * lambda scopes the model to that activity. The qualifier and parameters pass through unchanged
 * and may be null.
 */
package pl.velvolin.app.chat.ui.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

class MapDialogFragmentViewModelLambda(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val from: () -> ViewModelStoreOwner,
    private val parameters: ParametersDefinition?
) : () -> ConversationViewModel {

    override fun invoke() = fragment.getSharedViewModel(
        ConversationViewModel::class,
        qualifier,
        from,
        parameters
    )
}
