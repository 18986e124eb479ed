/*
 * Holds the "ab_tests" map from JSON, an outer name mapped to inner string-to-boolean maps, and
 * passes it through Android parcels as one Serializable object.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AbTestResponse implements Parcelable
{
	@JsonProperty("ab_tests")
	private HashMap<String, HashMap<String, Boolean>> tests;

	public HashMap<String, HashMap<String, Boolean>> getTests()
	{
		return tests;
	}

	public AbTestResponse()
	{
	}

	AbTestResponse(Parcel in)
	{
		// The whole map is read back with Java serialization, so every key and value must stay
		// Serializable. The cast restores the nested generic type.
		tests = (HashMap<String, HashMap<String, Boolean>>) in.readSerializable();
	}

	public static final Creator<AbTestResponse> CREATOR = new Creator<AbTestResponse>()
	{
		@Override
		public AbTestResponse createFromParcel(Parcel in)
		{
			return new AbTestResponse(in);
		}

		@Override
		public AbTestResponse[] newArray(int size)
		{
			return new AbTestResponse[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeSerializable(tests);
	}
}
