package pl.velvolin.data.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad as the REST API gives it.
 */
public class Ad implements Parcelable, pl.velvolin.data.AdListItem {
    public String id;
    public boolean isObserved;
    public String categoryId;
    public String url;

    public Ad(String id, boolean isObserved) {
        this.id = id;
        this.isObserved = isObserved;
    }

    protected Ad(Parcel in) {
        id = in.readString();
        isObserved = in.readByte() != 0;
        categoryId = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isObserved ? 1 : 0));
        dest.writeString(categoryId);
        dest.writeString(url);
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
