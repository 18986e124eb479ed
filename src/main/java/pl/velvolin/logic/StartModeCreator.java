/*
 * Rebuilds a StartMode from a parcel holding one string, which StartMode.fromKeyValue maps back.
 * Whatever wrote the parcel must put that key string first.
 */
package pl.velvolin.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a StartMode from a parcel.
 */
public class StartModeCreator implements Parcelable.Creator<StartMode> {
    @Override
    public StartMode createFromParcel(Parcel source) {
        return StartMode.fromKeyValue(source.readString());
    }

    @Override
    public StartMode[] newArray(int size) {
        return new StartMode[size];
    }
}
