/*
 * Holds one ad as the server's JSON describes it and passes it between Android components as a
 * Parcelable. Jackson fills the public fields and the nested User and Contact. It skips unknown
 * keys and uses snake_case keys only where @JsonProperty names them. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, so a field added to one needs the
 * same position in the other. AdExtensions reads params, externalUrl, url, user and contact from
 * here.
 */
package pl.velvolin.data.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.norravia.common.entity.AdLocation;
import com.syletia.olx.posting.models.AdParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad as the REST API gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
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
    @JsonProperty("external_url")
    public String externalUrl;
    @JsonProperty("is_business")
    public boolean isBusiness;
    /**
     * These four start as empty objects, so an ad built by either constructor, or from JSON that
     * omits their keys, has them non-null.
     */
    public User user = new User();
    public Contact contact = new Contact();
    public ArrayList<AdParam> params = new ArrayList<>();
    public AdLocation location = new AdLocation();

    /** The ad's seller: the user id (id) and the id of the user's account (userId). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User implements Serializable {
        public String id;
        @JsonProperty("user_id")
        public String userId;
    }

    /** How the seller can be contacted. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Contact implements Serializable {
        @JsonProperty("chat")
        public boolean isChat;
        @JsonProperty("phone")
        public boolean isPhone;
    }

    /**
     * Jackson needs this no-argument constructor to create the ad before it sets the fields.
     */
    public Ad() {
    }

    /**
     * Sets only the id and observed flag, and every other field keeps its default: for example,
     * title is null and params is an empty list.
     */
    public Ad(String id, boolean isObserved) {
        this.id = id;
        this.isObserved = isObserved;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean comes back
     * from one byte, where any non-zero byte means true. The three casts after readSerializable
     * throw ClassCastException if the stream holds another type there.
     */
    protected Ad(Parcel in) {
        id = in.readString();
        isObserved = in.readByte() != 0;
        categoryId = in.readString();
        url = in.readString();
        title = in.readString();
        description = in.readString();
        isPromoted = in.readByte() != 0;
        photos = in.createTypedArrayList(pl.velvolin.data.Photo.CREATOR);
        externalUrl = in.readString();
        isBusiness = in.readByte() != 0;
        user = (User) in.readSerializable();
        contact = (Contact) in.readSerializable();
        params = in.createTypedArrayList(AdParam.CREATOR);
        location = (AdLocation) in.readSerializable();
    }

    /**
     * Returns the field itself rather than a copy, so changes made through this list change the
     * ad.
     */
    public List<AdParam> getParams() {
        return params;
    }

    public AdLocation getLocation() {
        return location;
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
        dest.writeString(externalUrl);
        dest.writeByte((byte) (isBusiness ? 1 : 0));
        dest.writeSerializable(user);
        dest.writeSerializable(contact);
        dest.writeTypedList(params);
        dest.writeSerializable(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild ads from a parcel, and newArray serves
     * array reads.
     */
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
