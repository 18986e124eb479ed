/*
 * Data binding for the safe deal card. setTransaction and setSelected store a value, set a dirty
 * bit and ask for a rebind. executeBindings later clears the bits and sets the visibility of the
 * three action views from the transaction's short status and the selected flag. The bits are 0x1
 * for the transaction, 0x2 for selected and 0x4 for everything; only whether any bit is set
 * matters, since each pass recomputes all three views.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

import pl.velvolin.features.safedeal.domain.model.Transaction;

/**
 * Binds item_safedeal_cardview: while the transaction waits, the buyer (not selected) can pay or
 * cancel, and the seller (selected) can cancel; otherwise no action shows.
 */
public class SafeDealCardItemBindingImpl extends SafeDealCardItemBinding {
    /**
     * The ten ids take slots 1 to 10 of the 11 passed to mapBindings, and the constructor casts
     * each slot to its widget type.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.pay, 1);
        sViewsWithIds.put(R.id.productPrice, 2);
        sViewsWithIds.put(R.id.cancel, 3);
        sViewsWithIds.put(R.id.photo, 4);
        sViewsWithIds.put(R.id.status, 5);
        sViewsWithIds.put(R.id.deliveryIcon, 6);
        sViewsWithIds.put(R.id.time, 7);
        sViewsWithIds.put(R.id.cancelAlt, 8);
        sViewsWithIds.put(R.id.delivery_label, 9);
        sViewsWithIds.put(R.id.productName, 10);
    }

    private long mDirtyFlags = 0x4L;

    public SafeDealCardItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private SafeDealCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.Button) bindings[1], (android.widget.TextView) bindings[2],
                (android.widget.Button) bindings[3], (android.widget.ImageView) bindings[4],
                (android.widget.TextView) bindings[5], (android.widget.ImageView) bindings[6],
                (android.widget.TextView) bindings[7], (android.widget.Button) bindings[8],
                (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setTransaction(Transaction transaction) {
        mTransaction = transaction;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since the everything bit already covers the single-field
            // bits.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers no observable fields (count 0), so a field change never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // A null transaction counts as not waiting, so all three views are hidden. Example: a
        // waiting transaction with selected false shows actionButton and secondaryButton and hides
        // detailsButton; with selected true, only detailsButton shows.
        boolean waiting = mTransaction != null && mTransaction.getStatusShort() == Transaction.StatusShort.waiting;
        actionButton.setVisibility(waiting && !mSelected ? View.VISIBLE : View.GONE);
        secondaryButton.setVisibility(waiting && !mSelected ? View.VISIBLE : View.GONE);
        detailsButton.setVisibility(waiting && mSelected ? View.VISIBLE : View.GONE);
    }
}
