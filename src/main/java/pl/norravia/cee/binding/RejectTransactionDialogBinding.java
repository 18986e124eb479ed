/*
 * Declares the binding for the reject-transaction dialog layout: eight view references, plus slots
 * for a view model, a loading LiveData and the mOnConfirm and mOnCancel fields. A concrete
 * subclass fills these slots through the abstract setters. Callers get an instance from inflate,
 * which inflates dialog_safedeal_reject and casts the result to this type.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.norravia.ui.view.OlxIndefiniteProgressBar;
import com.garletor.torg.R;

import pl.velvolin.features.safedeal.ui.dialog.transaction.RejectTransactionViewModel;

public abstract class RejectTransactionDialogBinding extends ViewDataBinding {

    public final Button confirmButton;
    public final Button cancelButton;
    public final EditText reasonInput;
    public final TextView titleText;
    public final View divider;
    public final OlxIndefiniteProgressBar progressBar;
    public final NumberPicker reasonPicker;
    public final TextView messageText;
    protected RejectTransactionViewModel mViewModel;
    /**
     * Set through setLoading and kept as the LiveData object itself rather than a snapshot of its
     * value.
     */
    protected LiveData<Boolean> mLoading;
    protected kotlin.jvm.c.a mOnConfirm;
    protected kotlin.jvm.c.a mOnCancel;

    protected RejectTransactionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button confirmButton
        , Button cancelButton
        , EditText reasonInput
        , TextView hintText
        , TextView titleText
        , View divider
        , OlxIndefiniteProgressBar progressBar
        , NumberPicker reasonPicker
        , TextView messageText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.reasonInput = reasonInput;
        this.titleText = titleText;
        this.divider = divider;
        this.progressBar = progressBar;
        this.reasonPicker = reasonPicker;
        this.messageText = messageText;
    }
    public static RejectTransactionDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil, so any adapters registered
        // there apply.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RejectTransactionDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal returns a general ViewDataBinding, so the cast holds only if this
        // layout's binding is a subclass of this type.
        return (RejectTransactionDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_safedeal_reject, root, attachToRoot, component);
    }

    /**
     * There are four setters, one per protected slot, and the concrete subclass implements each of
     * them.
     */
    public abstract void setLoading(LiveData<Boolean> loading);
    public abstract void setOnConfirm(kotlin.jvm.c.a onConfirm);
    public abstract void setOnCancel(kotlin.jvm.c.a onCancel);
    public abstract void setViewModel(RejectTransactionViewModel viewModel);
}
