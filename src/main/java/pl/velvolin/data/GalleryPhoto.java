/*
 * Parcelable wrapper around one Uri, built only from a Parcel through CREATOR because the class
 * has no other constructor. The Uri is written as a nested Parcelable and read back with Uri's own
 * class loader.
 */
package pl.velvolin.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo already chosen, which the photo chooser is given so it can tell it apart.
 */
public class GalleryPhoto implements Parcelable {
    private final Uri uri;

    protected GalleryPhoto(Parcel in) {
        // Uri's class loader lets readParcelable find the Uri creator; a null Uri written by
        // writeParcelable comes back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryPhoto> CREATOR = new Creator<GalleryPhoto>() {
        @Override
        public GalleryPhoto createFromParcel(Parcel in) {
            return new GalleryPhoto(in);
        }

        @Override
        public GalleryPhoto[] newArray(int size) {
            return new GalleryPhoto[size];
        }
    };
}
