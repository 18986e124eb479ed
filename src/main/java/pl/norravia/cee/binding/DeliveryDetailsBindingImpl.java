/*
 * Concrete binding for the delivery details layout. It locates views by id through mapBindings,
 * hands them to the parent constructor, and keeps a dirty-flag word guarded by the instance lock.
 * No view is filled from data here: executeBindings only clears the flags, so a rebind just marks
 * the binding as up to date. setViewModel stores the model without touching the flags.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryDetailsViewModel;

public class DeliveryDetailsBindingImpl extends DeliveryDetailsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array built by mapBindings. Slot 0 is the root, so
        // the six ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.details, 1);
        sViewsWithIds.put(R.id.photo, 2);
        sViewsWithIds.put(R.id.adTitle, 3);
        sViewsWithIds.put(R.id.adPrice, 4);
        sViewsWithIds.put(android.R.id.list, 5);
        sViewsWithIds.put(R.id.proceedBtn, 6);
    }

    // views
    private final LinearLayout rootLayout;

    public DeliveryDetailsBindingImpl(DataBindingComponent bindingComponent, View aView) {
        // 7 is the slot count: the root plus the six ids above.
        this(bindingComponent, aView, ViewDataBinding.mapBindings(bindingComponent, aView, 7, sIncludes, sViewsWithIds));
    }
    private DeliveryDetailsBindingImpl(DataBindingComponent bindingComponent, View aView, Object[] bindings) {
        // No observable fields are registered, so the count is 0. The casts follow the slot table;
        // for example bindings[4] is adPrice and bindings[5] is the list.
        super(bindingComponent, aView, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.norravia.ui.view.OlxRoundedCornerImageView) bindings[2]
            , (android.widget.Button) bindings[6]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root view with this binding so the binding can be looked up again from the
        // view.
        setRootTag(aView);
        // Runs after the field initializer, so the all-ones start value of mDirtyFlags is replaced
        // by the single invalidate-all bit before the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only bit 0x2 remains set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use, so a
            // half-updated flag value is never seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int aVariable
) {
        return false;
    }

    @Override
    public void setViewModel(DeliveryDetailsViewModel ViewModel) {
        this.viewModel = ViewModel;
    }
        @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this reset hasPendingBindings reports false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
