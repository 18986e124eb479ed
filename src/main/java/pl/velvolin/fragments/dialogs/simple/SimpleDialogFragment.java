/*
 * Shows a MaterialDialog configured by a parcelable Builder and reports button clicks to listeners
 * that are looked up at run time. Builder.create stores the builder in the fragment's arguments
 * under "builder". onCreate reads it back together with its index, and onCreateDialog turns its
 * fields into MaterialDialog settings. Because the builder travels through the arguments bundle,
 * it must round-trip through writeToParcel and the Parcel constructor. The notify methods pass the
 * index to the listener so that one listener can tell several dialogs apart.
 */
package pl.velvolin.fragments.dialogs.simple;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import app.fragment.FragmentListenerFinder;

public class SimpleDialogFragment extends DialogFragment {
    protected Builder builder;
    /**
     * Copied from the builder in onCreate; stays 0 when there is no arguments bundle.
     */
    protected int index = 0;

    /**
     * Private, so instances are made through Builder.create, which guarantees the "builder"
     * argument is present.
     */
    private static SimpleDialogFragment newInstance(Builder builder) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("builder", builder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            builder = args.getParcelable("builder");
            index = builder.index;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resource values are applied first and string values after them, so when both are set the
        // string wins: setTitleRes(x) plus setTitle("Hi") shows "Hi".
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getActivity());

        if (builder.titleRes != null) {
            materialDialog.title(builder.titleRes);
        }

        if (builder.messageRes != null) {
            materialDialog.content(builder.messageRes);
        }

        if (builder.indeterminate) {
            // Adds an indeterminate progress indicator to the dialog.
            materialDialog.progress(true, -1);
        }

        // With autoDismiss true the dialog closes itself after an action button is pressed; with
        // false, closing is left to the caller.
        materialDialog.autoDismiss(builder.autoDismiss);

        if (builder.negativeButtonRes != null) {
            materialDialog.negativeText(builder.negativeButtonRes);
        }

        if (builder.positiveButtonRes != null) {
            materialDialog.positiveText(builder.positiveButtonRes);
        }

        if (builder.neutralButtonRes != null) {
            materialDialog.neutralText(builder.neutralButtonRes);
        }

        if (builder.positiveButtonText != null) {
            materialDialog.positiveText(builder.positiveButtonText);
        }

        if (builder.negativeButtonText != null) {
            materialDialog.negativeText(builder.negativeButtonText);
        }

        if (builder.messageText != null) {
            materialDialog.content(builder.messageText);
        }

        if (builder.neutralButtonText != null) {
            materialDialog.neutralText(builder.neutralButtonText);
        }

        if (builder.titleText != null) {
            materialDialog.title(builder.titleText);
        }

        materialDialog.cancelable(builder.cancelable);

        // Button presses are routed to SimpleDialogCallback, which is given this fragment.
        materialDialog.callback(new SimpleDialogCallback(this));
        return materialDialog.build();
    }

    public void notifyPositive() {
        // When no PositiveListener is found, the click is dropped without notice.
        PositiveListener listener = FragmentListenerFinder.findListener(this, PositiveListener.class);

        if (listener != null) {
            listener.onPositiveClick(index);
        }
    }

    public void notifyNegative() {
        NegativeListener listener = FragmentListenerFinder.findListener(this, NegativeListener.class);

        if (listener != null) {
            listener.onNegativeClick(index);
        }
    }

    public void notifyNeutral() {
        NeutralListener listener = FragmentListenerFinder.findListener(this, NeutralListener.class);

        if (listener != null) {
            listener.onNeutralClick(index);
        }
    }

    /////////// builder

    public static class Builder implements Parcelable {

        /**
         * Integer rather than int, so null can mean "not set"; onCreateDialog skips null fields
         * and leaves the library default in place.
         */
        private Integer titleRes;
        private Integer messageRes;
        private Integer positiveButtonRes;
        private Integer negativeButtonRes;
        private Integer neutralButtonRes;
        private String negativeButtonText;
        private String positiveButtonText;
        private String messageText;
        private String neutralButtonText;
        private int index;
        private boolean indeterminate = false;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private String titleText;

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.titleText = title;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setNeutralButton(String neutralButton) {
            this.neutralButtonText = neutralButton;
            return this;
        }

        public Builder setPositiveButtonRes(Integer postiveRes) {
            this.positiveButtonRes = postiveRes;
            return this;
        }

        public Builder setNegativeButtonRes(Integer negativeRes) {
            this.negativeButtonRes = negativeRes;
            return this;
        }

        public Builder setPositiveButton(String positive) {
            this.positiveButtonText = positive;
            return this;
        }

        /**
         * The Integer is unboxed on assignment, so passing null throws NullPointerException.
         */
        public Builder setIndex(Integer index) {
            this.index = index;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SimpleDialogFragment create() {
            SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(this);
            return dialog;
        }

        /**
         * Needed so Bundle.getParcelable can rebuild the builder from the fragment arguments.
         */
        public static final Creator<Builder> CREATOR = new BuilderCreator();

        public Builder() {
        }

        Builder(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them; readValue and
            // writeValue carry null, so unset resource ids come back as null. A new field must be
            // added at the same position in both methods.
            titleRes = (Integer) in.readValue(Integer.class.getClassLoader());
            messageRes = (Integer) in.readValue(Integer.class.getClassLoader());
            positiveButtonRes = (Integer) in.readValue(Integer.class.getClassLoader());
            negativeButtonRes = (Integer) in.readValue(Integer.class.getClassLoader());
            neutralButtonRes = (Integer) in.readValue(Integer.class.getClassLoader());
            negativeButtonText = in.readString();
            positiveButtonText = in.readString();
            messageText = in.readString();
            cancelable = in.readByte() != 0;
            autoDismiss = in.readByte() != 0;
            index = in.readInt();
            neutralButtonText = in.readString();
            titleText = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(titleRes);
            dest.writeValue(messageRes);
            dest.writeValue(positiveButtonRes);
            dest.writeValue(negativeButtonRes);
            dest.writeValue(neutralButtonRes);
            dest.writeString(negativeButtonText);
            dest.writeString(positiveButtonText);
            dest.writeString(messageText);
            // Each boolean is written as one byte, 1 or 0, and any non-zero byte reads back as
            // true.
            dest.writeByte(cancelable ? (byte) 1 : 0);
            dest.writeByte((byte) (autoDismiss ? 1 : 0));
            dest.writeInt(index);
            dest.writeString(neutralButtonText);
            dest.writeString(titleText);
        }
    }
}
