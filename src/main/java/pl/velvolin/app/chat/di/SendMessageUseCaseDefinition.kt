/*
 * Creates a SendMessageUseCase for Koin with one argument resolved from the scope by type;
 * resolution fails without that binding.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.domain.usecases.SendMessageUseCase

internal object SendMessageUseCaseDefinition : (Scope, DefinitionParameters) -> SendMessageUseCase {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): SendMessageUseCase {
        return SendMessageUseCase(scope.get())
    }
}
