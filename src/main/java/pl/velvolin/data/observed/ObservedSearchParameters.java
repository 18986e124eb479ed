/*
 * Keeps an observed search's parameters as a name-to-value map set through setSearchParams, and
 * carries the map in a Parcel by Java serialization.
 */
package pl.velvolin.data.observed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The search parameters of an observed search, by name.
 */
public class ObservedSearchParameters implements Parcelable {

    private HashMap<String, String> searchParams;

    public ObservedSearchParameters() {
    }

    protected ObservedSearchParameters(Parcel in) {
        // readSerializable returns an Object, so the cast is unchecked, and a null map written by
        // writeToParcel comes back as null.
        searchParams = (HashMap<String, String>) in.readSerializable();
    }

    public void setSearchParams(HashMap<String, String> searchParams) {
        // Keeps the caller's map itself rather than a copy, so later changes to that map show
        // here.
        this.searchParams = searchParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(searchParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ObservedSearchParameters> CREATOR = new Creator<ObservedSearchParameters>() {
        @Override
        public ObservedSearchParameters createFromParcel(Parcel in) {
            return new ObservedSearchParameters(in);
        }

        @Override
        public ObservedSearchParameters[] newArray(int size) {
            return new ObservedSearchParameters[size];
        }
    };
}
