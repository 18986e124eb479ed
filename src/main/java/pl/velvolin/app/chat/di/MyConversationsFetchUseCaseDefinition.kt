/*
 * Creates a MyConversationsFetchUseCase for Koin, filling its first constructor parameter from the
 * scope by that parameter's type and ignoring any definition parameters.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.domain.usecases.MyConversationsFetchUseCase

internal object MyConversationsFetchUseCaseDefinition : (Scope, DefinitionParameters) -> MyConversationsFetchUseCase {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MyConversationsFetchUseCase {
        return MyConversationsFetchUseCase(scope.get())
    }
}
