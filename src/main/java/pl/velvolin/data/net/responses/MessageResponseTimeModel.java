/*
 * Lets Jackson accept a seller's response-time object, ignoring all its keys because the class
 * declares no fields, and lets the object travel in a Parcel.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How fast the seller answers messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageResponseTimeModel implements Parcelable {

    public MessageResponseTimeModel() {
    }

    protected MessageResponseTimeModel(Parcel in) {
    }

    /**
     * Writes nothing, and the Parcel constructor reads nothing, so the two stay in step; a new
     * field has to be added to both, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageResponseTimeModel> CREATOR = new Creator<MessageResponseTimeModel>() {
        @Override
        public MessageResponseTimeModel createFromParcel(Parcel in) {
            return new MessageResponseTimeModel(in);
        }

        @Override
        public MessageResponseTimeModel[] newArray(int size) {
            return new MessageResponseTimeModel[size];
        }
    };
}
