/*
 * Wraps the list of actions available to an ad owner, read by Jackson from the actions key and
 * passed as a Parcelable. The list is written with writeTypedList and rebuilt with
 * createTypedArrayList through ActionDetails.CREATOR, so each element is flattened by its own
 * writeToParcel.
 */
package pl.velvolin.data.net.responses.myaccount;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import pl.velvolin.data.net.responses.ActionDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OwnerActionsResponse implements Parcelable {
    @JsonProperty("actions")
    private List<ActionDetails> actionDetails;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.actionDetails);
    }

    public OwnerActionsResponse() {
    }

    /**
     * A list written as null comes back null here, unlike the lists restored with readList in
     * MyAdDetailsResponse.
     */
    protected OwnerActionsResponse(Parcel in) {
        this.actionDetails = in.createTypedArrayList(ActionDetails.CREATOR);
    }

    public List<ActionDetails> getActionDetails() {
        return actionDetails;
    }

    public static final Creator<OwnerActionsResponse> CREATOR = new Creator<OwnerActionsResponse>() {
        @Override
        public OwnerActionsResponse createFromParcel(Parcel source) {
            return new OwnerActionsResponse(source);
        }

        @Override
        public OwnerActionsResponse[] newArray(int size) {
            return new OwnerActionsResponse[size];
        }
    };
}
