package pl.velvolin.data.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad as the REST API gives it.
 */
public class Ad extends pl.velvolin.data.AdListItem implements Parcelable {
    public String id;
    public boolean isObserved;
    public String categoryId;
    public String url;
    public String title;
    public String description;
    /** A promoted (top) ad, shown on a page of its own kind. */
    public boolean isPromoted;
    public java.util.List<pl.velvolin.data.Photo> photos;

    public Ad() {
    }

    public Ad(String id, boolean isObserved) {
        this.id = id;
        this.isObserved = isObserved;
    }

    protected Ad(Parcel in) {
        id = in.readString();
        isObserved = in.readByte() != 0;
        categoryId = in.readString();
        url = in.readString();
        title = in.readString();
        description = in.readString();
        isPromoted = in.readByte() != 0;
        photos = in.createTypedArrayList(pl.velvolin.data.Photo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isObserved ? 1 : 0));
        dest.writeString(categoryId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (isPromoted ? 1 : 0));
        dest.writeTypedList(photos);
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
