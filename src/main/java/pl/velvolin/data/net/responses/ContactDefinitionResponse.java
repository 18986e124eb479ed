/*
 * Holds contact settings from the API: a token, flags for captcha, upload and email requirements,
 * and a map of contact methods. Jackson fills it from JSON, and the parcel methods copy all five
 * fields for Android.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactDefinitionResponse implements Parcelable
{
	/**
	 * Stays false when the JSON has no "required_email" key.
	 */
	@JsonProperty("required_email")
	private boolean requiredMail = false;

	/**
	 * Starts as an empty map so callers get no null when the JSON omits "contactMethods". The
	 * parcel constructor replaces it with the map it reads.
	 */
	@JsonProperty("contactMethods")
	public HashMap<String, String> contactMethods = new HashMap<>();

	@JsonProperty("token")
	private String token;

	@JsonProperty("required_captcha")
	private boolean requiredCaptcha;

	@JsonProperty("has_upload")
	private boolean hasUpload;

	public ContactDefinitionResponse()
	{
	}

	/**
	 * Reads token, requiredCaptcha, hasUpload, requiredMail and contactMethods in the order they
	 * were written.
	 */
	ContactDefinitionResponse(Parcel in)
	{
		token = in.readString();
		requiredCaptcha = in.readByte() != 0;
		hasUpload = in.readByte() != 0;
		requiredMail = in.readByte() != 0;
		// readHashMap rebuilds the map written by writeMap, using the given class loader to
		// resolve its entries.
		contactMethods = in.readHashMap(String.class.getClassLoader());
	}

	public boolean isRequiredMail()
	{
		return requiredMail;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isRequiredCaptcha()
	{
		return requiredCaptcha;
	}

	public boolean isHasUpload()
	{
		return hasUpload;
	}

	public static final Creator<ContactDefinitionResponse> CREATOR = new Creator<ContactDefinitionResponse>()
	{
		@Override
		public ContactDefinitionResponse createFromParcel(Parcel in)
		{
			return new ContactDefinitionResponse(in);
		}

		@Override
		public ContactDefinitionResponse[] newArray(int size)
		{
			return new ContactDefinitionResponse[size];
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
		parcel.writeString(token);
		// Each flag takes one byte, 1 for true, which the constructor turns back into a boolean by
		// testing for nonzero.
		parcel.writeByte((byte) (requiredCaptcha ? 1 : 0));
		parcel.writeByte((byte) (hasUpload ? 1 : 0));
		parcel.writeByte((byte) (requiredMail ? 1 : 0));
		parcel.writeMap(contactMethods);
	}
}
