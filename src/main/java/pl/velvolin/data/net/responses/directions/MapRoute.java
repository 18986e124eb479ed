package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import pl.velvolin.helpers.PolylineDecoder;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapRoute implements Parcelable {
	@JsonProperty("legs")
	public List<MapLeg> legs;

	@JsonProperty("overview_polyline")
	public MapOverviewPolyline overviewPolyline;

	/**
	 * Not mapped from JSON. Holds the points decoded from overviewPolyline and is parcelled along
	 * with the other fields.
	 */
	public List<LatLng> directions;

	/**
	 * @return <Array> List of waypoints to draw route on a map. ( <Object> {latitude <Double>, longitiude <Double>} )
	 **/
	public List<LatLng> getPathList() {
		// Decodes only while directions is still null, so later calls return the same cached list.
		// With no cache and no polyline, the result is null.
		if (directions == null && overviewPolyline != null) {
			directions = new ArrayList<>();
			directions.addAll(PolylineDecoder.decode(overviewPolyline.points));
		}

		return directions;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.legs);
		dest.writeParcelable(this.overviewPolyline, 0);
		// The order legs, polyline, directions must match the Parcel constructor.
		dest.writeTypedList(this.directions);
	}

	public MapRoute() {
	}

	MapRoute(Parcel in) {
		// legs is created before readTypedList, which only fills an existing list. A null
		// legs list written out comes back empty; a null directions list comes back null.
		this.legs = new ArrayList<>();
		in.readTypedList(this.legs, MapLeg.CREATOR);
		this.overviewPolyline = in.readParcelable(MapOverviewPolyline.class.getClassLoader());
		this.directions = in.createTypedArrayList(LatLng.CREATOR);
	}

	public static final Parcelable.Creator<MapRoute> CREATOR = new Parcelable.Creator<MapRoute>() {
		@Override
		public MapRoute createFromParcel(Parcel source) {
			return new MapRoute(source);
		}

		@Override
		public MapRoute[] newArray(int size) {
			return new MapRoute[size];
		}
	};
}
