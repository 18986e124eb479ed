/*
 * Describes one reason option parsed from JSON: its id, its label and whether a description goes
 * with it, plus the status and message inherited from BaseResponse. writeToParcel and the Parcel
 * constructor move all five values in one shared order, with the inherited ones last through their
 * getter and setter methods.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminationAdReason extends BaseResponse implements Parcelable {

	@JsonProperty("id")
	public long id;

	@JsonProperty("label")
	public String label;

	@JsonProperty("with_description")
	public boolean withDescription;

	public long getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isWithDescription() {
		return this.withDescription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.label);
		// The flag is stored as byte 1 or 0 and read back as true for any nonzero byte, so writer
		// and reader must keep this pairing.
		dest.writeByte(this.withDescription ? (byte) 1 : (byte) 0);
		dest.writeString(getStatus());
		dest.writeString(getMessage());
	}

	public TerminationAdReason() {
	}

	TerminationAdReason(Parcel in) {
		this.id = in.readLong();
		this.label = in.readString();
		this.withDescription = in.readByte() != 0;
		setStatus(in.readString());
		setMessage(in.readString());
	}

	public static final Parcelable.Creator<TerminationAdReason> CREATOR = new Parcelable.Creator<TerminationAdReason>() {
		@Override
		public TerminationAdReason createFromParcel(Parcel source) {
			return new TerminationAdReason(source);
		}

		@Override
		public TerminationAdReason[] newArray(int size) {
			return new TerminationAdReason[size];
		}
	};
}
