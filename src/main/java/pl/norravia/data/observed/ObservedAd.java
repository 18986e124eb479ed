package pl.norravia.data.observed;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An observed ad stored on the device.
 */
@Entity
public class ObservedAd {
    @PrimaryKey
    @NonNull
    public String id;

    public ObservedAd(@NonNull String id) {
        this.id = id;
    }
}
