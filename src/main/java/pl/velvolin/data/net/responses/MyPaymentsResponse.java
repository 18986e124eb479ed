/*
 * Binds one page of a payments listing from JSON: paging metadata, the MyPayment items on that
 * page and several credit balance strings. The parcel methods copy the paging values, credits,
 * creditsHuman and the item list for Android, in a fixed order shared by writeToParcel and the
 * parcel constructor.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import pl.velvolin.data.account.MyPayment;

/**
 * Response model for MyPayments page
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPaymentsResponse implements Parcelable {

    //metadata
    @JsonProperty("total_items")
    public long totalItems;

    /**
     * page, itemsOnPage and totalPages are primitive ints and read as 0 when missing from the
     * JSON.
     */
    @JsonProperty("items_on_page")
    public int itemsOnPage;

    @JsonProperty("page")
    public int page;

    @JsonProperty("total_pages")
    public int totalPages;

    @JsonProperty("items")
    public List<MyPayment> items;

    @JsonProperty("credits")
    public String credits;

    @JsonProperty("credits_human")
    public String creditsHuman;

    @JsonProperty("credits_topup_link")
    public String credits_link;

    @JsonProperty("credits_bonus")
    public String credits_bonus;

    @JsonProperty("credits_bonus_human")
    public String credits_bonus_human;

    @JsonProperty("credits_bonus_expiration")
    public String credits_bonus_expiration;

    @JsonProperty("credits_normal")
    public String credits_normal;

    @JsonProperty("credits_normal_human")
    public String credits_normal_human;

    public MyPaymentsResponse() {
    }

    MyPaymentsResponse(Parcel in) {
        // totalItems is a long, so it is read with readLong to match writeLong. An int read here
        // would misalign every later value.
        totalItems = in.readLong();
        itemsOnPage = in.readInt();
        page = in.readInt();
        totalPages = in.readInt();
        credits = in.readString();
        creditsHuman = in.readString();
        if(items == null){
            items = new ArrayList<>();
        }
        // Items come last and are rebuilt through MyPayment.CREATOR into a fresh list.
        in.readTypedList(items, MyPayment.CREATOR);
    }

    public static final Creator<MyPaymentsResponse> CREATOR = new Creator<MyPaymentsResponse>() {
        @Override
        public MyPaymentsResponse createFromParcel(Parcel in) {
            return new MyPaymentsResponse(in);
        }

        @Override
        public MyPaymentsResponse[] newArray(int size) {
            return new MyPaymentsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(totalItems);
        parcel.writeInt(itemsOnPage);
        parcel.writeInt(page);
        parcel.writeInt(totalPages);
        parcel.writeString(credits);
        parcel.writeString(creditsHuman);
        // Written last so the typed list lines up with the constructor's final read.
        parcel.writeTypedList(items);
    }
}
