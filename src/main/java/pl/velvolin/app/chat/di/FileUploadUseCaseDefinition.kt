/*
 * Creates a FileUploadUseCase for Koin, resolving the one argument passed from the scope by its
 * declared type; definition parameters are ignored.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.attachments.FileUploadUseCase

 internal object FileUploadUseCaseDefinition : (Scope, DefinitionParameters) -> FileUploadUseCase {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): FileUploadUseCase {
        return FileUploadUseCase(scope.get())
    }
}
