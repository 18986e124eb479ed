package pl.norravia.data.observed;

import androidx.room.Dao;

/**
 * Access to the observed ads stored on the device.
 */
@Dao
public interface ObservedAdDao {
}
