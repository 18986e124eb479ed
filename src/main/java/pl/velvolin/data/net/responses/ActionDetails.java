/*
 * Describes one action from an API response: its type, icon, labels, link, enabled and highlighted
 * flags, and a highlight description. Jackson fills it from JSON, getEnumType converts the raw
 * type string through ActionDetailsType.findType, and the parcel methods carry all eight fields
 * for Android.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionDetails implements Parcelable
{
	@JsonProperty("type")
	private String type;

	@JsonProperty("icon")
	private String icon;

	/**
	 * The JSON key "details" feeds labelDetails, so renaming the field does not change the JSON
	 * mapping.
	 */
	@JsonProperty("details")
	private String labelDetails;

	@JsonProperty("enabled")
	private boolean enabled;

	@JsonProperty("label")
	private String label;

	@JsonProperty("url")
	private String url;

	@JsonProperty("highlighted")
	private boolean highlighted;

	@JsonProperty("highlighted_description")
	private String highlightedDescription;

	public String getType()
	{
		return type;
	}

	public String getIcon()
	{
		return icon;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLabelDetails()
	{
		return labelDetails;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean isHighlighted() { return highlighted; }

	public String getHighlightedDescription() { return highlightedDescription; }

	/**
	 * Computed on each call from the current type string, so a later setType call changes the
	 * result too.
	 */
	public ActionDetailsType getEnumType()
	{
		return ActionDetailsType.findType(type);
	}

	public ActionDetails()
	{
	}

	ActionDetails(Parcel in)
	{
		type = in.readString();
		icon = in.readString();
		labelDetails = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads as
		// true.
		enabled = in.readByte() != 0;
		label = in.readString();
		url = in.readString();
		highlighted = in.readByte() != 0;
		highlightedDescription = in.readString();
	}

	public static final Creator<ActionDetails> CREATOR = new Creator<ActionDetails>()
	{
		@Override
		public ActionDetails createFromParcel(Parcel in)
		{
			return new ActionDetails(in);
		}

		@Override
		public ActionDetails[] newArray(int size)
		{
			return new ActionDetails[size];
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
		// The write order must match the parcel constructor field for field, including the two
		// flag bytes, or every later value shifts.
		parcel.writeString(type);
		parcel.writeString(icon);
		parcel.writeString(labelDetails);
		parcel.writeByte((byte) (enabled ? 1 : 0));
		parcel.writeString(label);
		parcel.writeString(url);
		parcel.writeByte((byte) (highlighted ? 1 : 0));
		parcel.writeString(highlightedDescription);
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUrl(String url) { this.url = url; }
}
