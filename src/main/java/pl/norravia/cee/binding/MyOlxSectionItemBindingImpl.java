/*
 * Concrete binding for the section item layout. mapBindings fills a three-slot array, the
 * constructor hands the two text views to the parent, and a dirty-flag word records whether a
 * rebind is pending. Nothing is bound from data; executeBindings only resets the flags.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

public class MyOlxSectionItemBindingImpl extends MyOlxSectionItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // itemText takes slot 1 and betaText slot 2; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemText, 1);
        sViewsWithIds.put(R.id.betaText, 2);
    }

    // views
    private final ConstraintLayout rootLayout;

    public MyOlxSectionItemBindingImpl(DataBindingComponent bindingComponent, View aView) {
        // 3 slots: the root plus the two text views.
        this(bindingComponent, aView, ViewDataBinding.mapBindings(bindingComponent, aView, 3, sIncludes, sViewsWithIds));
    }
    private MyOlxSectionItemBindingImpl(DataBindingComponent bindingComponent, View aView, Object[] bindings) {
        // The parent expects betaText first, so bindings[2] is passed before bindings[1].
        super(bindingComponent, aView, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(aView);
        // Replaces the all-ones initial flag value with the single invalidate-all bit 0x1 and
        // schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the 0x1 left by invalidateAll, counts as pending.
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
    protected void executeBindings() {
        synchronized(this) {
            // After this reset hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
