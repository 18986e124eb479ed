/*
 * Resolves the attach-files view model through Koin for the stored lifecycle owner, qualifier and
 * parameters; as a Function0 it defers the lookup until invoked.
 */
package pl.velvolin.app.chat.attachments

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class AttachFilesViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<AttachFilesViewModel> {
    override operator fun invoke(): AttachFilesViewModel {
        return owner.getViewModel(
            AttachFilesViewModel::class,
            qualifier,
            parameters
        )
    }
}
