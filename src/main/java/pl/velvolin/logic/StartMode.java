/*
 * Lists the screens the app can start on, each paired with a string key. fromKeyValue maps a key
 * back to its constant. Parcels carry only that key string, and CREATOR rebuilds the value.
 */
package pl.velvolin.logic;

import android.os.Parcel;
import android.os.Parcelable;

public enum StartMode implements Parcelable {
    Home("homeCategories"),
    MyOlx("myOlx"),
    DeepLinkMessages("myMessages"),
    Ads("ads"),
    Categories("categories"),
    Observed("observed"),
    DeepLinkingAd("deepLinkingAd");

    private String keyValue;

    public static final Creator<StartMode> CREATOR = new StartModeCreator();

    StartMode(final String keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Returns null for an unknown key; a null key throws NullPointerException because equals is
     * called on it. For example, "observed" gives Observed.
     */
    public static StartMode fromKeyValue(final String newMode) {
        StartMode retVal = null;
        if (newMode.equals("myMessages")) {
            retVal = DeepLinkMessages;
        } else if (newMode.equals("myOlx")) {
            retVal = MyOlx;
        } else if (newMode.equals("homeCategories")) {
            retVal = Home;
        } else if (newMode.equals("ads")) {
            retVal = Ads;
        } else if (newMode.equals("categories")) {
            retVal = Categories;
        } else if (newMode.equals("observed")) {
            retVal = Observed;
        } else if (newMode.equals("deepLinkingAd")) {
            retVal = DeepLinkingAd;
        }
        return retVal;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The flags argument is ignored, and only the key is written, for example "myOlx" for
        // MyOlx.
        dest.writeString(keyValue);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }
}
