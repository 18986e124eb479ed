/*
 * Groups what a listing response sends when nothing matches: reason strings, suggested categories,
 * a distance suggestion and the search parameters. Jackson fills it from JSON, and the parcel
 * methods flatten it for Android, handing the nested parts to CategorySuggestion, NoResultDistance
 * and NoResultParams.
 */
package pl.velvolin.data.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoResult implements Parcelable {

    @JsonProperty("reason")
    public List<String> reason;

    @JsonProperty("categories")
    public List<CategorySuggestion> categorySuggestions;

    @JsonProperty("distance")
    public NoResultDistance distanceSuggestion;

    @JsonProperty("params")
    public NoResultParams params;

    public NoResult() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the reason list, the typed category list,
     * then the two nested parcelables.
     */
    NoResult(Parcel in) {
        reason = new ArrayList<>();
        in.readList(reason, List.class.getClassLoader());

        categorySuggestions = new ArrayList<>();
        in.readTypedList(categorySuggestions, CategorySuggestion.CREATOR);

        // writeParcelable stores the class name, so readParcelable needs a class loader to rebuild
        // the object. A null written there reads back as null.
        distanceSuggestion = in.readParcelable(NoResultDistance.class.getClassLoader());
        params = in.readParcelable(NoResultParams.class.getClassLoader());
    }

    public static final Creator<NoResult> CREATOR = new Creator<NoResult>() {
        @Override
        public NoResult createFromParcel(Parcel in) {
            return new NoResult(in);
        }

        @Override
        public NoResult[] newArray(int size) {
            return new NoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(reason);
        dest.writeTypedList(categorySuggestions);
        dest.writeParcelable(distanceSuggestion, flags);
        dest.writeParcelable(params, flags);
    }
}
