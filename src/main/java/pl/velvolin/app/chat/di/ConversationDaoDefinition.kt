/*
 * Supplies the ConversationDao by resolving MyConversationsDb from the Koin scope and asking it
 * for its DAO, so the DAO comes from that database instance.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.database.ConversationDao
import pl.velvolin.app.chat.database.MyConversationsDb

internal object ConversationDaoDefinition : (Scope, DefinitionParameters) -> ConversationDao {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ConversationDao {
        return scope.get<MyConversationsDb>().conversationDao()
    }
}
