/*
 * Represents a message attachment that Jackson builds with every JSON key ignored, since the class
 * has no fields, and that can be put in a Parcel.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file attached to a conversation message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdConversationAttachment implements Parcelable {

    public AdConversationAttachment() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; any field added has to be written and
     * read in the same order.
     */
    protected AdConversationAttachment(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdConversationAttachment> CREATOR = new Creator<AdConversationAttachment>() {
        @Override
        public AdConversationAttachment createFromParcel(Parcel in) {
            return new AdConversationAttachment(in);
        }

        @Override
        public AdConversationAttachment[] newArray(int size) {
            return new AdConversationAttachment[size];
        }
    };
}
