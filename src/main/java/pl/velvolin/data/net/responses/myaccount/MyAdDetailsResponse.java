/*
 * Models one of the user's own ads as sent by the server: status strings, links, category path,
 * parameters, flags for the owner actions allowed, answer counts and a list of action details.
 * Jackson fills the private fields from the annotated JSON keys and skips unknown keys. The object
 * also travels as a Parcelable. writeToParcel and the Parcel constructor share one fixed sequence,
 * so a field added to one must be added at the same position in the other.
 */
package pl.velvolin.data.net.responses.myaccount;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.velvolin.data.net.responses.ActionDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAdDetailsResponse implements Parcelable {
    /**
     * Constants for status_type values; the status constants further down repeat some of the same
     * strings, such as active and moderated.
     */
    public static final String STATUS_TYPE_ACTIVE = "active";
    public static final String STATUS_TYPE_UNPAID = "unpaid";
    public static final String STATUS_TYPE_WAITING = "waiting";

    @JsonProperty("id")
    private String id;

    @JsonProperty("status")
    private String status;

    @JsonProperty("edit_url")
    private String editUrl;

    @JsonProperty("preview_url")
    private String previewUrl;

    @JsonProperty("photo")
    private String photoUri;

    @JsonProperty("promote_url")
    private String promoteUrl;

    @JsonProperty("status_type")
    private String statusType;

    /**
     * Category names kept in the order of the JSON array.
     */
    @JsonProperty("category_path")
    private List<String> categoryPath;

    @JsonProperty("status_label")
    private String statusLabel;

    /**
     * Stays null when the JSON has no moderated_reason object, and travels inside the parcel as a
     * nested Parcelable.
     */
    @JsonProperty("moderated_reason")
    private ModeratedReason moderationReason;

    /**
     * Declared as HashMap because HashMap is Serializable, which the writeSerializable call in
     * writeToParcel relies on.
     */
    @JsonProperty("params")
    private HashMap<String, String> params;

    @JsonProperty("can_edit")
    private boolean canEdit;

    @JsonProperty("can_activate")
    private boolean canActivate;

    @JsonProperty("can_promote")
    private boolean canPromote;

    @JsonProperty("can_confirm")
    private boolean canConfirm;

    @JsonProperty("can_refresh")
    private boolean canRefresh;

    @JsonProperty("can_remove")
    private boolean canRemove;

    @JsonProperty("can_preview")
    private boolean canPreview;

    @JsonProperty("can_deactivate")
    private boolean canDeactivate;

    /**
     * -1 marks a response without answers_total, and isTotalAnswersAvailable tests for it. A
     * response without the key keeps -1 and the check returns false, while answers_total 0 makes
     * it return true.
     */
    @JsonProperty("answers_total")
    private int totalAnswers = -1;

    /**
     * Keeps the same -1 starting value as totalAnswers when answers_unreaded is absent.
     */
    @JsonProperty("answers_unreaded")
    private int unreadedAnswers = -1;

    /**
     * These three flags default to false when the JSON omits them; the initialisers repeat the
     * Java default.
     */
    @JsonProperty("highlighted")
    private boolean highlighted = false;

    @JsonProperty("urgent")
    private boolean urgent = false;

    @JsonProperty("topAd")
    private boolean topAd = false;

    @JsonProperty("topads_to")
    private String topadsTo;

    @JsonProperty("ownerActions")
    private List<ActionDetails> actionDetails;

    public MyAdDetailsResponse() {
    }

    /**
     * Reads in the same sequence that writeToParcel writes. Booleans are single bytes, and any
     * non-zero byte means true.
     */
    MyAdDetailsResponse(Parcel in) {
        this.id = in.readString();
        // Lists are created first because readList appends into an existing list, so a list
        // written as null arrives here as an empty list rather than null.
        this.categoryPath = new ArrayList<String>();
        in.readList(this.categoryPath, List.class.getClassLoader());
        this.status = in.readString();
        this.statusType = in.readString();
        this.statusLabel = in.readString();
        this.photoUri = in.readString();
        this.previewUrl = in.readString();
        this.editUrl = in.readString();
        this.canRemove = in.readByte() != 0;
        this.highlighted = in.readByte() != 0;
        this.urgent = in.readByte() != 0;
        this.topAd = in.readByte() != 0;
        this.canPreview = in.readByte() != 0;
        this.canDeactivate = in.readByte() != 0;
        this.canEdit = in.readByte() != 0;
        // Unchecked cast that only holds because writeSerializable(params) sits at the matching
        // position; a null map reads back as null.
        this.params = (HashMap<String, String>) in.readSerializable();
        // Passing the ModeratedReason class loader lets readParcelable find
        // ModeratedReason.CREATOR.
        this.moderationReason = in.readParcelable(ModeratedReason.class.getClassLoader());
        // unreadedAnswers is read before totalAnswers to match writeToParcel, not the order the
        // fields are declared in.
        this.unreadedAnswers = in.readInt();
        this.totalAnswers = in.readInt();
        this.actionDetails = new ArrayList<ActionDetails>();
        in.readList(this.actionDetails, ActionDetails.class.getClassLoader());
    }

    /**
     * Values for the status and status_type strings; several repeat strings defined at the top of
     * the class.
     */
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_TYPE_ARCHIVE = "archive";
    public static final String STATUS_TYPE_MODERATED = "moderated";
    public static final String STATUS_MODERATED = "moderated";
    public static final String STATUS_LIMITED = "limited";
    public static final String STATUS_DISABLED = "disabled";
    public static final String STATUS_OUTDATED = "outdated";

    public String getId() {
        return id;
    }

    public ModeratedReason getModerationReason() {
        return moderationReason;
    }

    public List<String> getCategoryPath() {
        return categoryPath;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusType() {
        return statusType;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public boolean isCanActivate() {
        return canActivate;
    }

    public boolean isCanPromote() {
        return canPromote;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public boolean isCanDeactivate() {
        return canDeactivate;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getTotalAnswers() {
        return totalAnswers;
    }

    public int getUnreadedAnswers() {
        return unreadedAnswers;
    }

    /**
     * Returns false only for the -1 default, so a count of 0 still counts as available.
     */
    public boolean isTotalAnswersAvailable() {
        return totalAnswers != -1;
    }

    /**
     * Passing -1 here makes isTotalAnswersAvailable report false again.
     */
    public void setTotalAnswers(int totalAnswers) {
        this.totalAnswers = totalAnswers;
    }

    public void setUnreadedAnswers(int unreadedAnswers) {
        this.unreadedAnswers = unreadedAnswers;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isTopAd() {
        return topAd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTopadsTo() {
        return topadsTo;
    }

    /**
     * Writes lists, strings, flag bytes, the map, the nested reason and the two counts in the
     * fixed order the Parcel constructor reads. The flags argument is not used, and
     * moderationReason is always written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeList(this.categoryPath);
        dest.writeString(this.status);
        dest.writeString(this.statusType);
        dest.writeString(this.statusLabel);
        dest.writeString(this.photoUri);
        dest.writeString(this.previewUrl);
        dest.writeString(this.editUrl);
        dest.writeByte(canRemove ? (byte) 1 : (byte) 0);
        dest.writeByte(highlighted ? (byte) 1 : (byte) 0);
        dest.writeByte(urgent ? (byte) 1 : (byte) 0);
        dest.writeByte(topAd ? (byte) 1 : (byte) 0);
        dest.writeByte(canPreview ? (byte) 1 : (byte) 0);
        dest.writeByte(canDeactivate ? (byte) 1 : (byte) 0);
        dest.writeByte(canEdit ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.params);
        dest.writeParcelable(this.moderationReason, 0);
        dest.writeInt(this.unreadedAnswers);
        dest.writeInt(this.totalAnswers);
        dest.writeList(this.actionDetails);
    }

    public List<ActionDetails> getActionDetails() {
        return actionDetails;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MyAdDetailsResponse> CREATOR = new Parcelable.Creator<MyAdDetailsResponse>() {
        public MyAdDetailsResponse createFromParcel(Parcel source) {
            return new MyAdDetailsResponse(source);
        }

        public MyAdDetailsResponse[] newArray(int size) {
            return new MyAdDetailsResponse[size];
        }
    };
}
