package pl.velvolin.data.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad.
 */
public class Ad implements Parcelable {
    public String categoryId;

    public Ad() {
    }

    protected Ad(Parcel in) {
        categoryId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
