/*
 * Represents one message in a conversation, mapped from JSON keys such as read_at and date_label
 * onto fields with different names, together with its attachments. writeToParcel and the Parcel
 * constructor use the same order: the seven strings, then the unread flag as a byte, then the
 * typed attachment list. CREATOR rebuilds instances from that layout.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdConversationAnswer implements Parcelable {

	@JsonProperty("id")
	public String id;

	@JsonProperty("date_label")
	public String dateLabel;

	@JsonProperty("date")
	public String date;

	@JsonProperty("type")
	public String type;

	@JsonProperty("message")
	public String message;

	@JsonProperty("read_at_label")
	public String whenReadLabel;

	@JsonProperty("read_at")
	public String whenRead;

	@JsonProperty("unread")
	public boolean unread;

	/**
	 * Starts as an empty list so the Parcel constructor has a list to fill. If JSON sets it to
	 * null, writeTypedList writes a null marker, and readTypedList turns that marker into an empty
	 * list rather than null.
	 */
	@JsonProperty("attachments")
	public List<AdConversationAttachment> attachments = new ArrayList<>();

	public AdConversationAnswer() {
	}

	AdConversationAnswer(Parcel in) {
		this.id = in.readString();
		this.dateLabel = in.readString();
		this.date = in.readString();
		this.type = in.readString();
		this.message = in.readString();
		this.whenReadLabel = in.readString();
		this.whenRead = in.readString();
		this.unread = in.readByte() != 0;
		// Reads the attachments last, after the unread byte, matching writeToParcel; the
		// AdConversationAttachment creator rebuilds each element.
		in.readTypedList(this.attachments, AdConversationAttachment.CREATOR);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.dateLabel);
		dest.writeString(this.date);
		dest.writeString(this.type);
		dest.writeString(this.message);
		dest.writeString(this.whenReadLabel);
		dest.writeString(this.whenRead);
		dest.writeByte(this.unread ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.attachments);
	}

	public static final Parcelable.Creator<AdConversationAnswer> CREATOR = new Parcelable.Creator<AdConversationAnswer>() {
		@Override
		public AdConversationAnswer createFromParcel(Parcel source) {
			return new AdConversationAnswer(source);
		}

		@Override
		public AdConversationAnswer[] newArray(int size) {
			return new AdConversationAnswer[size];
		}
	};
}
