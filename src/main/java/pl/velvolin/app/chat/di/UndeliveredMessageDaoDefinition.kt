/*
 * Supplies the UndeliveredMessageDao by resolving UndeliveredMessagesDb from the Koin scope and
 * returning its DAO, so the database definition must also be registered.
 */
package pl.velvolin.app.chat.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.database.UndeliveredMessageDao
import pl.velvolin.app.chat.database.UndeliveredMessagesDb

internal object UndeliveredMessageDaoDefinition : (Scope, DefinitionParameters) -> UndeliveredMessageDao {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): UndeliveredMessageDao {
        return scope.get<UndeliveredMessagesDb>().undeliveredMessageDao()
    }
}
