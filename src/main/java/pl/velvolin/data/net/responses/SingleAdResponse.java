/*
 * Wraps the single ad object from a JSON response, ignoring any other keys, and lets it travel in
 * a Parcel by nesting the Ad as a Parcelable.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.velvolin.data.ad.Ad;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleAdResponse implements Parcelable {
	@JsonProperty("ad")
	public Ad ad;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.ad, 0);
	}

	public SingleAdResponse() {
	}

	SingleAdResponse(Parcel in) {
		// Passes Ad's class loader so the nested Parcelable's class can be resolved when the
		// parcel is read back; an ad that was null when written comes back as null.
		this.ad = in.readParcelable(Ad.class.getClassLoader());
	}

	public static final Parcelable.Creator<SingleAdResponse> CREATOR = new Parcelable.Creator<SingleAdResponse>() {
		@Override
		public SingleAdResponse createFromParcel(Parcel source) {
			return new SingleAdResponse(source);
		}

		@Override
		public SingleAdResponse[] newArray(int size) {
			return new SingleAdResponse[size];
		}
	};
}
