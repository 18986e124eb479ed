/*
 * Holds one suggested category (id, name, counter) filled from JSON and carries it across Android
 * parcels, ignoring unknown JSON fields.
 */
package pl.velvolin.data.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategorySuggestion implements Parcelable {

    @JsonProperty("id")
    public String categoryId;

    @JsonProperty("name")
    public String name;

    @JsonProperty("counter")
    public int counter;

    /**
     * The no-argument constructor lets Jackson create the object before filling the annotated
     * fields.
     */
    public CategorySuggestion() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: categoryId, name, counter. Changing one
     * side alone shifts every later read.
     */
    CategorySuggestion(Parcel in) {
        categoryId = in.readString();
        name = in.readString();
        counter = in.readInt();
    }

    public static final Creator<CategorySuggestion> CREATOR = new Creator<CategorySuggestion>() {
        @Override
        public CategorySuggestion createFromParcel(Parcel in) {
            return new CategorySuggestion(in);
        }

        @Override
        public CategorySuggestion[] newArray(int size) {
            return new CategorySuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeString(name);
        parcel.writeInt(counter);
    }
}
