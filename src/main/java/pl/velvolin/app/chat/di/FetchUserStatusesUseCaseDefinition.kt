/*
 * Creates a FetchUserStatusesUseCase for Koin, naming ChatApiService explicitly when resolving
 * from the scope rather than relying on type inference, and ignores any definition parameters.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.domain.usecases.FetchUserStatusesUseCase

internal object FetchUserStatusesUseCaseDefinition : (Scope, DefinitionParameters) -> FetchUserStatusesUseCase {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): FetchUserStatusesUseCase {
        return FetchUserStatusesUseCase(
            scope.get<ChatApiService>()
        )
    }
}
