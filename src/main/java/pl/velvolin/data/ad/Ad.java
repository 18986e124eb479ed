/*
 * Mutable Parcelable ad with public fields that callers set directly. The map coordinates and zoom
 * are boxed so they can be absent, while radius and the detail flag are primitives that default to
 * 0 and false. writeToParcel and the Parcel constructor must keep the same nine-field order.
 */
package pl.velvolin.data.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad, with where it lies on the map.
 */
public class Ad implements Parcelable {
    public String categoryId;
    public String id;
    public String title;
    public String description;
    /**
     * null means no position; writeValue and readValue keep that null across a parcel.
     */
    public Double map_lat;
    public Double map_lon;
    public Integer map_zoom;
    public float map_radius;
    public boolean map_show_detailed;

    public Ad() {
    }

    protected Ad(Parcel in) {
        categoryId = in.readString();
        id = in.readString();
        title = in.readString();
        description = in.readString();
        // readValue returns the boxed Double, or null if null was written, so a missing coordinate
        // stays missing after unparcelling.
        map_lat = (Double) in.readValue(Double.class.getClassLoader());
        map_lon = (Double) in.readValue(Double.class.getClassLoader());
        map_zoom = (Integer) in.readValue(Integer.class.getClassLoader());
        // A primitive, so an ad without a radius arrives as 0.0f.
        map_radius = in.readFloat();
        map_show_detailed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeValue(map_lat);
        dest.writeValue(map_lon);
        dest.writeValue(map_zoom);
        dest.writeFloat(map_radius);
        // Written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (map_show_detailed ? 1 : 0));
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
