/*
 * Holds a duration as display text plus a numeric value from JSON. It moves both through a Parcel
 * in one fixed order, text first and value second.
 */
package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MapLegDuration implements Parcelable {

	@JsonProperty("text")
	public String text;

	@JsonProperty("value")
	public long value;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeLong(this.value);
	}

	public MapLegDuration() {
	}

	/**
	 * The read order must match writeToParcel, string first and then long; any change to one side
	 * must be made on the other as well.
	 */
	MapLegDuration(Parcel in) {
		this.text = in.readString();
		this.value = in.readLong();
	}

	public static final Parcelable.Creator<MapLegDuration> CREATOR = new Parcelable.Creator<MapLegDuration>() {
		@Override
		public MapLegDuration createFromParcel(Parcel source) {
			return new MapLegDuration(source);
		}

		@Override
		public MapLegDuration[] newArray(int size) {
			return new MapLegDuration[size];
		}
	};
}
