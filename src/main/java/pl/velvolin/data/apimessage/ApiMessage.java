/*
 * Holds a server message that Jackson reads from the JSON keys "alert", "version" and
 * "package_name", ignoring any other key, and that can be passed between Android components as a
 * Parcelable. The CREATOR rebuilds an instance through the protected Parcel constructor, which
 * must read fields in the same order writeToParcel writes them.
 */
package pl.velvolin.data.apimessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiMessage implements Parcelable {

    @JsonProperty("alert")
    public Alert alert;

    @JsonProperty("version")
    public Version version;

    @JsonProperty("package_name")
    public String packageName;

    public ApiMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Alert and Version are nested as Parcelables, so each carries its own class name in the
        // parcel; the reading side needs a matching class loader to rebuild them.
        dest.writeParcelable(this.alert, 0);
        dest.writeParcelable(this.version, 0);
        dest.writeString(this.packageName);
    }

    /**
     * Reads alert, version, then packageName; changing this order without changing writeToParcel
     * would put values into the wrong fields.
     */
    protected ApiMessage(Parcel in) {
        this.alert = in.readParcelable(Alert.class.getClassLoader());
        this.version = in.readParcelable(Version.class.getClassLoader());
        this.packageName = in.readString();
    }

    public static final Creator<ApiMessage> CREATOR = new Creator<ApiMessage>() {
        @Override
        public ApiMessage createFromParcel(Parcel source) {
            return new ApiMessage(source);
        }

        @Override
        public ApiMessage[] newArray(int size) {
            return new ApiMessage[size];
        }
    };
}
