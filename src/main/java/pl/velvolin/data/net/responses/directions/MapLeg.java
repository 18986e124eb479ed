/*
 * Holds a route leg's distance and duration objects as Jackson reads them, and nests both as
 * Parcelables when the leg is written to a Parcel.
 */
package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One leg of a route: its distance and duration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapLeg implements Parcelable {

	@JsonProperty("distance")
	public MapLegDistance distance;

	@JsonProperty("duration")
	public MapLegDuration duration;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores each nested object's class name so that readParcelable can
		// rebuild it, and a null value comes back as null.
		dest.writeParcelable(this.distance, flags);
		dest.writeParcelable(this.duration, flags);
	}

	public MapLeg() {
	}

	MapLeg(Parcel in) {
		// Reads in the same order as the write: distance first, then duration.
		this.distance = in.readParcelable(MapLegDistance.class.getClassLoader());
		this.duration = in.readParcelable(MapLegDuration.class.getClassLoader());
	}

	public static final Parcelable.Creator<MapLeg> CREATOR = new Parcelable.Creator<MapLeg>() {
		@Override
		public MapLeg createFromParcel(Parcel source) {
			return new MapLeg(source);
		}

		@Override
		public MapLeg[] newArray(int size) {
			return new MapLeg[size];
		}
	};
}
