/*
 * Holds the settings of an abuse response: minimum and maximum text lengths, a label, hint text
 * and a list of AbuseReason objects, plus the status and message inherited from BaseResponse.
 * Jackson fills it from JSON, and the parcel methods copy both its own and the inherited fields so
 * the object survives being passed between Android components.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import pl.velvolin.data.AbuseReason;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AbuseResponse extends BaseResponse implements Parcelable
{
	@JsonProperty("maxtext")
	private int maximumText;

	@JsonProperty("mintext")
	private int minimumText;

	/**
	 * label and reasons carry no annotation, so Jackson matches them by their property names
	 * "label" and "reasons" through the getters and setters.
	 */
	private String label;

	@JsonProperty("text_hint")
	private String hint;

	private List<AbuseReason> reasons;

	public int getMaximumText()
	{
		return maximumText;
	}

	public void setMaximumText(int maximumText)
	{
		this.maximumText = maximumText;
	}

	public int getMinimumText()
	{
		return minimumText;
	}

	public void setMinimumText(int minimumText)
	{
		this.minimumText = minimumText;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getHint()
	{
		return hint;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public List<AbuseReason> getReasons()
	{
		return reasons;
	}

	public void setReasons(List<AbuseReason> reasons)
	{
		this.reasons = reasons;
	}

	public AbuseResponse()
	{
	}

	/**
	 * Reads back in writeToParcel order: reasons, the two limits, label, hint, the status type
	 * index, status and message.
	 */
	AbuseResponse(Parcel in)
	{
		reasons = in.createTypedArrayList(AbuseReason.CREATOR);
		maximumText = in.readInt();
		minimumText = in.readInt();
		label = in.readString();
		hint = in.readString();
		// statusType follows from status, so its stored index is skipped.
		in.readInt();
		setStatus(in.readString());
		setMessage(in.readString());
	}

	public static final Creator<AbuseResponse> CREATOR = new Creator<AbuseResponse>()
	{
		@Override
		public AbuseResponse createFromParcel(Parcel in)
		{
			return new AbuseResponse(in);
		}

		@Override
		public AbuseResponse[] newArray(int size)
		{
			return new AbuseResponse[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeTypedList(reasons);
		dest.writeInt(maximumText);
		dest.writeInt(minimumText);
		dest.writeString(label);
		dest.writeString(hint);
		// A missing status type is stored as -1, so this slot always holds one int and the reads
		// after it stay aligned.
		dest.writeInt(getStatusType() == null ? -1 : getStatusType().ordinal());
		dest.writeString(getStatus());
		dest.writeString(getMessage());
	}
}
