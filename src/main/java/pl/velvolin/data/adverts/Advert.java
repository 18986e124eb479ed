/*
 * Holds one advert entry that Jackson reads from the slot configuration, ignoring unknown JSON
 * keys, and carries it between Android components as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 * isAdmob and isDfp compare the type string with fixed constants, and matchToCategory decides
 * whether the advert fits a given category.
 */
package pl.velvolin.data.adverts;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One advert of a slot: its family (admob, dfp or internal), id, size, place in a list, priority,
 * the categories it is shown in and its own data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Advert implements Parcelable, Serializable {
    private static final String TYPE_ADMOB = "admob";
    private static final String TYPE_DFP = "dfp";

    @JsonProperty("type")
    public String type;

    @JsonProperty("id")
    public String id;

    @JsonProperty("size")
    public int sizeForAdvertView;

    @JsonProperty("position")
    public Integer position;

    @JsonProperty("priority")
    public int priority;

    @JsonProperty("categories")
    public ArrayList<String> categories;

    @JsonProperty("data")
    public String data;

    public Advert() {
    }

    protected Advert(Parcel in) {
        type = in.readString();
        id = in.readString();
        sizeForAdvertView = in.readInt();
        // position is a boxed Integer and may be null, so it goes through writeValue and
        // readValue, which record the value's type and keep null; readInt could not.
        position = (Integer) in.readValue(Integer.class.getClassLoader());
        priority = in.readInt();
        categories = in.createStringArrayList();
        data = in.readString();
    }

    public boolean isAdmob() {
        // The constant comes first, so a null type gives false instead of a NullPointerException.
        return TYPE_ADMOB.equals(type);
    }

    public boolean isDfp() {
        return TYPE_DFP.equals(type);
    }

    /**
     * An advert without categories is shown in every category.
     */
    public boolean matchToCategory(String categoryId) {
        // Example: categories ["5","7"] match "7" but not "9"; a null or empty list matches any
        // id, null included.
        return categories == null || categories.isEmpty() || categories.contains(categoryId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeInt(sizeForAdvertView);
        dest.writeValue(position);
        dest.writeInt(priority);
        dest.writeStringList(categories);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Advert> CREATOR = new Creator<Advert>() {
        @Override
        public Advert createFromParcel(Parcel in) {
            return new Advert(in);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };
}
