/*
 * Declares the binding for a safe-deal transaction card inflated from item_safedeal_cardview. Four
 * of its views are kept as public fields, and a concrete subclass receives a Transaction and a
 * selected flag through the abstract setters.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

import pl.velvolin.features.safedeal.domain.model.Transaction;

public abstract class SafeDealCardItemBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView statusText;
    public final Button secondaryButton;
    public final Button detailsButton;
    protected Transaction mTransaction;
    /**
     * Primitive, so it is false until setSelected runs.
     */
    protected boolean mSelected;

    protected SafeDealCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button actionButton
        , TextView mainPriceText
        , Button reactivationAdButton
        , ImageView secondaryStatusIcon
        , TextView statusText
        , ImageView transactionTypeIcon
        , TextView dateText
        , Button reactivateButton
        , TextView reactivateTextFrom
        , TextView secondaryPriceText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.statusText = statusText;
        // secondaryButton holds the view passed as reactivationAdButton and detailsButton holds
        // the one passed as reactivateButton, so call sites must use these field names, not the
        // parameter names.
        this.secondaryButton = reactivationAdButton;
        this.detailsButton = reactivateButton;
    }

    public static SafeDealCardItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates with the default DataBindingComponent; the four-argument form allows a
        // different component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SafeDealCardItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (SafeDealCardItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_safedeal_cardview, root, attachToRoot, component);
    }

    public abstract void setTransaction(Transaction transaction);
    public abstract void setSelected(boolean selected);
}
