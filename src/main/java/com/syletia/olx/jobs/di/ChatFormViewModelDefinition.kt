/*
 * Koin definition that builds a ChatFormViewModel. Three dependencies are resolved from the scope
 * by type and the fourth by the ConversationQualifier name; definition parameters are ignored.
 */
package com.syletia.olx.jobs.di

import com.syletia.chat.form.ChatFormViewModel
import com.syletia.chat.utils.ChatQualifiers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val ChatFormViewModelDefinition = { scope: Scope, _: DefinitionParameters ->
    ChatFormViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(qualifier = named<ChatQualifiers.ConversationQualifier>())
    )
}
