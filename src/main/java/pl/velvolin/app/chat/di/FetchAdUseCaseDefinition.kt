/*
 * Creates a FetchAdUseCase for Koin with one positional argument resolved from the scope by the
 * type that parameter declares.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.domain.usecases.FetchAdUseCase

internal object FetchAdUseCaseDefinition : (Scope, DefinitionParameters) -> FetchAdUseCase {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): FetchAdUseCase {
        return FetchAdUseCase(
            scope.get()
        )
    }
}
