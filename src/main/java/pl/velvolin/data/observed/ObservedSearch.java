/*
 * Describes one observed (saved) search as it comes from the server: location and category names,
 * result counts and labels, links, an alarm flag and the search parameters. Jackson fills the
 * fields from JSON and ignores unknown keys. The "params" object goes through a custom
 * deserializer into a flat key/value map. The mobile-labels map goes through a label deserializer
 * of its own. The class also implements Parcelable so it can be passed between screens.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order. A
 * separate params string can be set by hand and is parcelled along with the JSON-backed fields.
 */
package pl.velvolin.data.observed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.velvolin.data.deserializers.ObservedLabelsDeserializer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObservedSearch implements Parcelable, ExternalParameterProvider, pl.velvolin.data.ObservedSearchModel {

    /**
     * Inner key of a mobile label entry that holds its display text.
     */
    private static final String MOBILE_LABELS_NAME_KEY = "name";
    /**
     * Outer key in labels_mobile for the location label.
     */
    private static final String LOCATION_LABEL_NAME = "location";

    @JsonProperty("region")
    private String region;
    @JsonProperty("category")
    private String category;
    @JsonProperty("city")
    private String city;
    @JsonProperty("district")
    private String district;
    @JsonProperty("found")
    private long found;
    @JsonProperty("found_label")
    private String foundLabel;
    @JsonProperty("found_all")
    private long foundAll;
    @JsonProperty("found_all_label")
    private String foundAllLabel;
    @JsonProperty("link_all")
    private String url;
    @JsonProperty("link")
    private String urlNewAds;
    @JsonProperty("id")
    private String id;
    @JsonProperty("alarm")
    private Boolean alarm;
    @JsonProperty("labels_mobile_upper")
    private ArrayList<String> upperLabels = new ArrayList<>();
    @JsonProperty("labels")
    private HashMap<String, String> labels = new HashMap<>();
    @JsonProperty("labels_mobile")
    @JsonDeserialize(using = ObservedLabelsDeserializer.class)
    private HashMap<String, HashMap<String, String>> mobileLabels;
    @JsonProperty("params")
    @JsonDeserialize(using = ObservedSearchParamsDeserializer.class)
    private ObservedSearchParameters observedSearchParameters;
    @JsonProperty("suggest")
    private List<String> querySuggestions;

    private String params;

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    public long getFound() {
        return found;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getSearchId() {
        // Returns the same id as getId; it is the form that the search-model interface requires.
        return id;
    }

    @Override
    public String getLocationLabel() {
        // Both checks are needed because mobileLabels stays null when the JSON has no
        // labels_mobile key.
        if (getMobileLabels() != null && getMobileLabels().containsKey(LOCATION_LABEL_NAME)) {
            // For example, labels_mobile {"location": {"name": "X"}} returns "X". If the location
            // entry has no "name" key, the result is null.
            return getMobileLabels().get(LOCATION_LABEL_NAME).get(MOBILE_LABELS_NAME_KEY);
        } else {
            return null;
        }
    }

    @Override
    public ObservedSearchParameters getObservedSearchParameters() {
        return observedSearchParameters;
    }

    @JsonIgnore
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    private HashMap<String, HashMap<String, String>> getMobileLabels() {
        return mobileLabels;
    }

    public void setFound(long found) {
        this.found = found;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ObservedSearch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a read at the same position in the Parcel constructor, so adding a
        // field means changing both places at the same point.
        dest.writeString(this.region);
        dest.writeString(this.category);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeLong(this.found);
        dest.writeString(this.foundLabel);
        dest.writeLong(this.foundAll);
        dest.writeString(this.foundAllLabel);
        dest.writeString(this.url);
        dest.writeString(this.urlNewAds);
        dest.writeString(this.id);
        dest.writeValue(this.alarm);
        // The list and the map are written as Serializable objects; the constructor casts them
        // back to ArrayList and HashMap.
        dest.writeSerializable(this.upperLabels);
        dest.writeSerializable(this.labels);
        dest.writeParcelable(this.observedSearchParameters, flags);
        dest.writeString(this.params);
        dest.writeList(this.querySuggestions);
    }

    private ObservedSearch(Parcel in) {
        this.region = in.readString();
        this.category = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.found = in.readLong();
        this.foundLabel = in.readString();
        this.foundAll = in.readLong();
        this.foundAllLabel = in.readString();
        this.url = in.readString();
        this.urlNewAds = in.readString();
        this.id = in.readString();
        this.alarm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.upperLabels = (ArrayList<String>) in.readSerializable();
        this.labels = (HashMap<String, String>) in.readSerializable();
        this.observedSearchParameters = in.readParcelable(ObservedSearchParameters.class.getClassLoader());
        this.params = in.readString();
        // A fresh list is made because readList appends into an existing list; reading with a null
        // class loader is enough for plain strings.
        this.querySuggestions = new ArrayList<>();
        in.readList(querySuggestions, null);
    }

    public static final Parcelable.Creator<ObservedSearch> CREATOR = new Parcelable.Creator<ObservedSearch>() {
        @Override
        public ObservedSearch createFromParcel(Parcel source) {
            return new ObservedSearch(source);
        }

        @Override
        public ObservedSearch[] newArray(int size) {
            return new ObservedSearch[size];
        }
    };
}
