/*
 * Creates a FetchUserProfileUseCase for Koin, resolving its api argument from the scope; no
 * definition parameters are read, so callers need not pass any.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.domain.usecases.FetchUserProfileUseCase

internal object FetchUserProfileUseCaseDefinition : (Scope, DefinitionParameters) -> FetchUserProfileUseCase {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): FetchUserProfileUseCase {
        return FetchUserProfileUseCase(
            api = scope.get()
        )
    }
}
