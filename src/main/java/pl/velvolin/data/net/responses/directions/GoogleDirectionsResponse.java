/*
 * Maps the routes array of a Google Directions JSON reply onto MapRoute objects, ignoring other
 * keys. It carries that list through a Parcel as a typed list.
 */
package pl.velvolin.data.net.responses.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleDirectionsResponse implements Parcelable {
	@JsonProperty("routes")
	public ArrayList<MapRoute> routes;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.routes);
	}

	public GoogleDirectionsResponse() {
	}

	GoogleDirectionsResponse(Parcel in) {
		// readTypedList only fills an existing list, so one is created first. A routes list that
		// was null when written comes back as an empty list.
		this.routes = new ArrayList<>();
		in.readTypedList(this.routes, MapRoute.CREATOR);
	}

	public static final Parcelable.Creator<GoogleDirectionsResponse> CREATOR = new Parcelable.Creator<GoogleDirectionsResponse>() {
		@Override
		public GoogleDirectionsResponse createFromParcel(Parcel source) {
			return new GoogleDirectionsResponse(source);
		}

		@Override
		public GoogleDirectionsResponse[] newArray(int size) {
			return new GoogleDirectionsResponse[size];
		}
	};
}
