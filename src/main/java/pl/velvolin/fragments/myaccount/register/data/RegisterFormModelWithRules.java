/*
 * Holds the registration fields immutably and makes them Parcelable, so a form can be kept in a
 * Bundle or passed between components. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because a parcel is read back by position.
 */
package pl.velvolin.fragments.myaccount.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a registration form sends: the login (e-mail or phone), the password twice, whether the
 * terms are accepted and whether the newsletter is wanted.
 */
public class RegisterFormModelWithRules implements Parcelable {
    public final String login;
    public final String password;
    public final String password2;
    public final boolean rules;
    public final boolean newsletter;

    public RegisterFormModelWithRules(String login, String password, String password2, boolean rules, boolean newsletter) {
        this.login = login;
        this.password = password;
        this.password2 = password2;
        this.rules = rules;
        this.newsletter = newsletter;
    }

    RegisterFormModelWithRules(Parcel in) {
        login = in.readString();
        password = in.readString();
        password2 = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        rules = in.readByte() != 0;
        newsletter = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(password2);
        dest.writeByte((byte) (rules ? 1 : 0));
        dest.writeByte((byte) (newsletter ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to rebuild the class from a parcel.
     */
    public static final Creator<RegisterFormModelWithRules> CREATOR = new Creator<RegisterFormModelWithRules>() {
        @Override
        public RegisterFormModelWithRules createFromParcel(Parcel in) {
            return new RegisterFormModelWithRules(in);
        }

        @Override
        public RegisterFormModelWithRules[] newArray(int size) {
            return new RegisterFormModelWithRules[size];
        }
    };
}
