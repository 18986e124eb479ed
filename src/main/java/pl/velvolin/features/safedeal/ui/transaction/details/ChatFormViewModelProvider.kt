/*
 * Acts as a no-argument factory that hands back a ChatFormViewModel typed only as ViewModel, for
 * callers that expect a plain () -> ViewModel.
 */
package pl.velvolin.features.safedeal.ui.transaction.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.syletia.chat.form.ChatFormViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Lazily resolves the ChatFormViewModel for the given owner through Koin.
class ChatFormViewModelProvider(
    private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?
) : () -> ViewModel{
    /**
     * Resolution goes through the owner's ViewModelStore, so repeated calls for the same owner
     * return the stored instance rather than creating a new one.
     */
    override fun invoke(): ViewModel = owner.getViewModel<ChatFormViewModel>(qualifier, parameters = parameters)
}
