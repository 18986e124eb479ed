/*
 * Room queries on the ObservedAd table: ids in row order, insert with replace on conflict, and
 * delete one or all.
 */
package pl.norravia.data.observed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the observed ads stored on the device.
 */
@Dao
public interface ObservedAdDao {
    @Query("SELECT id FROM ObservedAd ORDER BY rowid")
    List<String> getIds();

    /**
     * A duplicate id replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ObservedAd> ads);

    @Query("DELETE FROM ObservedAd WHERE id = :id")
    void delete(String id);

    @Query("DELETE FROM ObservedAd")
    void deleteAll();
}
