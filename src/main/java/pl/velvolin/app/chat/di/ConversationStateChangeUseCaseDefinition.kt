/*
 * Koin definition creating a ConversationStateChangeUseCase; its api dependency is resolved from
 * the scope by the constructor parameter's type, so that type must be registered.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.domain.usecases.ConversationStateChangeUseCase

internal object ConversationStateChangeUseCaseDefinition :
    (Scope, DefinitionParameters) -> ConversationStateChangeUseCase {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ConversationStateChangeUseCase {
        return ConversationStateChangeUseCase(
            api = scope.get()
        )
    }
}
