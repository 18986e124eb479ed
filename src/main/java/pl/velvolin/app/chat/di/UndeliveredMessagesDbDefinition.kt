/*
 * Builds the Room database for undelivered messages using the scope's Context.
 */
package pl.velvolin.app.chat.di

import android.content.Context
import androidx.room.Room
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.velvolin.app.chat.database.UndeliveredMessagesDb

internal object UndeliveredMessagesDbDefinition: (Scope, DefinitionParameters) -> UndeliveredMessagesDb {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): UndeliveredMessagesDb{
        val context: Context = scope.get()
        // Stored in unsentMessages.db; on a schema version change with no matching migration, Room
        // drops and recreates the tables, losing stored rows.
        return Room.databaseBuilder(context, UndeliveredMessagesDb::class.java, "unsentMessages.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
