/*
 * Holds a conversation as parsed from JSON: its id, form status, ad, user and the list of answers.
 * Status, Ad and User are nested as Parcelables. The answers go as a typed list that is read back
 * through AdConversationAnswer.CREATOR. writeToParcel and the Parcel constructor keep one shared
 * order of fields.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyConversationResponse implements Parcelable {

	@JsonProperty("id")
	public String id;

	@JsonProperty("form_status")
	public Status status;

	@JsonProperty("ad")
	public Ad adData;

	@JsonProperty("user")
	public User user;

	@JsonProperty("answers")
	public List<AdConversationAnswer> answers;

	public MyConversationResponse() {
	}

	MyConversationResponse(Parcel in) {
		this.id = in.readString();
		this.status = in.readParcelable(Status.class.getClassLoader());
		this.adData = in.readParcelable(Ad.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
		// A fresh list is needed here because readTypedList fills the list it is given rather than
		// creating one. An answers list that was null when written therefore comes back empty, not
		// null.
		this.answers = new ArrayList<>();
		in.readTypedList(this.answers, AdConversationAnswer.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeParcelable(this.status, 0);
		dest.writeParcelable(this.adData, 0);
		dest.writeParcelable(this.user, 0);
		dest.writeTypedList(this.answers);
	}

	public static final Parcelable.Creator<MyConversationResponse> CREATOR = new Parcelable.Creator<MyConversationResponse>() {
		@Override
		public MyConversationResponse createFromParcel(Parcel source) {
			return new MyConversationResponse(source);
		}

		@Override
		public MyConversationResponse[] newArray(int size) {
			return new MyConversationResponse[size];
		}
	};
}
