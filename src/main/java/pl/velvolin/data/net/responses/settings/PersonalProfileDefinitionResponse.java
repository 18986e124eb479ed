/*
 * Carries personal profile data parsed from JSON: flags for optional fields, city and district
 * ids, a location label, a person name and contact handles. Jackson maps each field by its
 * annotated key and drops unknown keys. The fields are package-private and have only getters, so
 * their values come from parsing or from a parcel. The parcel layout mixes bytes and strings in
 * one fixed order that writeToParcel and the Parcel constructor share.
 */
package pl.velvolin.data.net.responses.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalProfileDefinitionResponse implements Parcelable {
    /**
     * Field names differ from their JSON keys: has_gg fills communicatorFieldVisible and
     * autocomplete_disabled fills autocompleteDisabledOn, so search by key when tracing a value.
     */
    @JsonProperty(value = "has_gg")
    boolean communicatorFieldVisible;
    @JsonProperty(value = "has_hide_user_ads")
    boolean hideUserAdsVisible;
    @JsonProperty(value = "autocomplete_disabled")
    boolean autocompleteDisabledOn;
    /**
     * The ids stay strings as sent. They are null when absent, and a null string survives the
     * parcel as null.
     */
    @JsonProperty("city_id")
    String cityId;
    @JsonProperty("district_id")
    String districtId;
    /**
     * hide_user_ads and has_hide_user_ads are separate keys that fill separate fields, and the two
     * fields sit at different positions in the parcel.
     */
    @JsonProperty("hide_user_ads")
    boolean hideUserAdsOn;
    @JsonProperty("location_label")
    String locationLabel;
    @JsonProperty("person")
    String personName;
    @JsonProperty("phone")
    String phone;
    @JsonProperty("skype")
    String skype;
    @JsonProperty("gg")
    String gg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three flags, two ids, the hide flag, then five strings; the Parcel constructor
        // must read the same sequence.
        dest.writeByte(this.communicatorFieldVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideUserAdsVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autocompleteDisabledOn ? (byte) 1 : (byte) 0);
        dest.writeString(this.cityId);
        dest.writeString(this.districtId);
        dest.writeByte(this.hideUserAdsOn ? (byte) 1 : (byte) 0);
        dest.writeString(this.locationLabel);
        dest.writeString(this.personName);
        dest.writeString(this.phone);
        dest.writeString(this.skype);
        dest.writeString(this.gg);
    }

    public boolean isCommunicatorFieldVisible() {
        return communicatorFieldVisible;
    }

    public boolean isHideUserAdsVisible() {
        return hideUserAdsVisible;
    }

    public boolean isAutocompleteDisabledOn() {
        return autocompleteDisabledOn;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public boolean isHideUserAdsOn() {
        return hideUserAdsOn;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSkype() {
        return skype;
    }

    public String getGG() {
        return gg;
    }

    public PersonalProfileDefinitionResponse() {
    }

    /**
     * Reads the same eleven values in the order they were written. Reading a byte where a string
     * was written would shift every later field.
     */
    PersonalProfileDefinitionResponse(Parcel in) {
        this.communicatorFieldVisible = in.readByte() != 0;
        this.hideUserAdsVisible = in.readByte() != 0;
        this.autocompleteDisabledOn = in.readByte() != 0;
        this.cityId = in.readString();
        this.districtId = in.readString();
        this.hideUserAdsOn = in.readByte() != 0;
        this.locationLabel = in.readString();
        this.personName = in.readString();
        this.phone = in.readString();
        this.skype = in.readString();
        this.gg = in.readString();
    }

    public static final Parcelable.Creator<PersonalProfileDefinitionResponse> CREATOR = new Parcelable.Creator<PersonalProfileDefinitionResponse>() {
        public PersonalProfileDefinitionResponse createFromParcel(Parcel source) {
            return new PersonalProfileDefinitionResponse(source);
        }

        public PersonalProfileDefinitionResponse[] newArray(int size) {
            return new PersonalProfileDefinitionResponse[size];
        }
    };
}
