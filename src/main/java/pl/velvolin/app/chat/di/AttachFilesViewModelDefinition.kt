/*
 * Builds an AttachFilesViewModel from the scope's dispatchers and local files use case.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.attachments.AttachFilesViewModel

internal object AttachFilesViewModelDefinition : (Scope, DefinitionParameters) -> AttachFilesViewModel {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AttachFilesViewModel {

        // Files come from the first definition parameter, which callers must pass when requesting
        // this view model.
        return AttachFilesViewModel(
            dispatchers = scope.get(),
            localFilesUseCase = scope.get(),
            files = parametersHolder.component1()
        )

    }
}
