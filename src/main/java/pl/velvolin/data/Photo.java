/*
 * Immutable Parcelable holding one photo link string, which crosses components as a single string
 * in the parcel. Writing and reading handle the same lone string, and a null link survives the
 * round trip as null.
 */
package pl.velvolin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of an ad: its link, with {width}x{height} standing for the size asked for.
 */
public class Photo implements Parcelable {
    public final String link;

    public Photo(String link) {
        this.link = link;
    }

    protected Photo(Parcel in) {
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
