/*
 * Holds a set of credit balance strings copied from a MyPaymentsResponse and carries them across
 * Android Parcel boundaries. The copy constructor takes the eight values from the response.
 * writeToParcel writes them as strings in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR uses that constructor to rebuild instances and to make arrays
 * of them.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentCredits implements Parcelable {
	public String credits;
	public String creditsHuman;
	public String credits_normal;
	public String credits_normal_human;
	public String credits_bonus;
	public String credits_bonus_human;
	public String credits_bonus_expiration;
	public String credits_link;

	/**
	 * Reads every field of the response, so a null response throws NullPointerException before any
	 * field is set; the strings are shared as they are, with no parsing or checking.
	 */
	public PaymentCredits(MyPaymentsResponse response) {
		this.credits = response.credits;
		this.creditsHuman = response.creditsHuman;
		this.credits_normal = response.credits_normal;
		this.credits_normal_human = response.credits_normal_human;
		this.credits_bonus = response.credits_bonus;
		this.credits_bonus_human = response.credits_bonus_human;
		this.credits_bonus_expiration = response.credits_bonus_expiration;
		this.credits_link = response.credits_link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.credits);
		dest.writeString(this.creditsHuman);
		dest.writeString(this.credits_normal);
		dest.writeString(this.credits_normal_human);
		dest.writeString(this.credits_bonus);
		dest.writeString(this.credits_bonus_human);
		dest.writeString(this.credits_bonus_expiration);
		dest.writeString(this.credits_link);
	}

	public PaymentCredits() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes, since all eight values are strings:
	 * swapping two reads would silently put one value into another field.
	 */
	protected PaymentCredits(Parcel in) {
		this.credits = in.readString();
		this.creditsHuman = in.readString();
		this.credits_normal = in.readString();
		this.credits_normal_human = in.readString();
		this.credits_bonus = in.readString();
		this.credits_bonus_human = in.readString();
		this.credits_bonus_expiration = in.readString();
		this.credits_link = in.readString();
	}

	public static final Parcelable.Creator<PaymentCredits> CREATOR = new Parcelable.Creator<PaymentCredits>() {
		@Override
		public PaymentCredits createFromParcel(Parcel source) {
			return new PaymentCredits(source);
		}

		@Override
		public PaymentCredits[] newArray(int size) {
			return new PaymentCredits[size];
		}
	};
}
