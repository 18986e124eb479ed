/*
 * Wires the observed-ads Room database, its DAO and ObservedAdsManager as application-wide
 * singletons. Dependencies flow in one chain: database to DAO to manager.
 */
package pl.velvolin.di.hilt

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import pl.norravia.data.observed.ObservedAdDao
import pl.norravia.data.observed.ObservedDatabase
import pl.velvolin.helpers.managers.ObservedAdsManager

/**
 * Hilt module for observed ads related dependencies.
 * Contains ObservedAdsManager, database, and DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
interface ObservedAdsModule {

    companion object {
        @Singleton
        @Provides
        fun provideObservedDatabase(@ApplicationContext context: Context): ObservedDatabase {
            // "ObservedDB" is the database file name; changing it opens a different, empty
            // database. Singleton scope keeps one Room instance per process.
            return Room.databaseBuilder(
                context,
                ObservedDatabase::class.java,
                "ObservedDB"
            )
                .build()
        }

        /**
         * The DAO comes from the singleton database, so every injection shares that database's
         * connection.
         */
        @Singleton
        @Provides
        fun provideObservedAdDao(observedDatabase: ObservedDatabase): ObservedAdDao = observedDatabase.observedAdDao()

        @Singleton
        @Provides
        fun provideObservedAdsManager(
            @ApplicationContext context: Context,
            observedAdDao: ObservedAdDao
        ): ObservedAdsManager {
            // The manager receives the application context, which lives as long as this singleton
            // does.
            return ObservedAdsManager(context, observedAdDao)
        }
    }
}
