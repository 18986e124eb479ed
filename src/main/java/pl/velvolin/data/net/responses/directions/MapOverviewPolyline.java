/*
 * Holds the whole route's path as the encoded polyline string from the "points" key, which Jackson
 * reads while ignoring unknown keys, and carries that string through a Parcel.
 */
package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The whole route's path as an encoded polyline.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapOverviewPolyline implements Parcelable {

	@JsonProperty("points")
	public String points;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only points is written, and the Parcel constructor reads just that one string back, so a
		// null path survives the trip.
		dest.writeString(this.points);
	}

	public MapOverviewPolyline() {
	}

	MapOverviewPolyline(Parcel in) {
		this.points = in.readString();
	}

	public static final Parcelable.Creator<MapOverviewPolyline> CREATOR = new Parcelable.Creator<MapOverviewPolyline>() {
		@Override
		public MapOverviewPolyline createFromParcel(Parcel source) {
			return new MapOverviewPolyline(source);
		}

		@Override
		public MapOverviewPolyline[] newArray(int size) {
			return new MapOverviewPolyline[size];
		}
	};
}
