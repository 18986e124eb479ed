/*
 * Lets a SimpleDialogFragment.Builder be rebuilt from a parcel through its Parcel constructor,
 * which must read the fields in the order the Builder wrote them.
 */
package pl.velvolin.fragments.dialogs.simple;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a SimpleDialogFragment.Builder back from a parcel.
 */
class BuilderCreator implements Parcelable.Creator<SimpleDialogFragment.Builder> {
    @Override
    public SimpleDialogFragment.Builder createFromParcel(Parcel in) {
        return new SimpleDialogFragment.Builder(in);
    }

    @Override
    public SimpleDialogFragment.Builder[] newArray(int size) {
        return new SimpleDialogFragment.Builder[size];
    }
}
