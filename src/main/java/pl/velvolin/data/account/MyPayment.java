/*
 * Parcelable, JSON-mapped type with no fields. Jackson builds it through the public no-argument
 * constructor and drops every property, and parcelling writes and reads nothing, so a copy is
 * always blank.
 */
package pl.velvolin.data.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One payment of the user's wallet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPayment implements Parcelable {

    public MyPayment() {
    }

    protected MyPayment(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel calls the protected constructor, which consumes no bytes from the parcel.
     */
    public static final Creator<MyPayment> CREATOR = new Creator<MyPayment>() {
        @Override
        public MyPayment createFromParcel(Parcel in) {
            return new MyPayment(in);
        }

        @Override
        public MyPayment[] newArray(int size) {
            return new MyPayment[size];
        }
    };
}
