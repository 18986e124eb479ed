/*
 * Holds a distance as display text plus a numeric value from JSON. It writes and reads both
 * through a Parcel in the same order, text then value.
 */
package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MapLegDistance implements Parcelable {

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

	public MapLegDistance() {
	}

	/**
	 * Reads the string before the long to match writeToParcel; reversing either side would misread
	 * the parcel data.
	 */
	MapLegDistance(Parcel in) {
		this.text = in.readString();
		this.value = in.readLong();
	}

	public static final Parcelable.Creator<MapLegDistance> CREATOR = new Parcelable.Creator<MapLegDistance>() {
		@Override
		public MapLegDistance createFromParcel(Parcel source) {
			return new MapLegDistance(source);
		}

		@Override
		public MapLegDistance[] newArray(int size) {
			return new MapLegDistance[size];
		}
	};
}
