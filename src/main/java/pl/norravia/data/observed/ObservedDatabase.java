/*
 * Room database whose only entity is ObservedAd, at version 1, giving out its DAO.
 */
package pl.norravia.data.observed;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Database of the observed ads.
 */
@Database(entities = {ObservedAd.class}, version = 1, exportSchema = false)
public abstract class ObservedDatabase extends RoomDatabase {
    public abstract ObservedAdDao observedAdDao();
}
