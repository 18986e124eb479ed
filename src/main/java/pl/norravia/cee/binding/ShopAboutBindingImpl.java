/*
 * Binds the shop about list: the view model's phone-data LiveData feeds the RecyclerView through
 * ShopBindingAdapters.setAboutItems. setViewModel and LiveData changes set bits in mDirtyFlags and
 * schedule a pass. executeBindings reads the current list, moves the observer and refreshes the
 * items, and on a full invalidation it also adds an item decoration.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.norravia.databinding.RecyclerViewBindingAdapters;
import com.norravia.ui.widget.ItemDecorations;
import com.syletia.olx.shops.ShopViewModel;
import com.syletia.olx.shops.binding.ShopBindingAdapters;
import com.syletia.olx.shops.models.about.ShopAboutItem;

import java.util.List;

public class ShopAboutBindingImpl extends ShopAboutFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * All bits are set at start; 0x1 marks a list change, 0x2 a new view model and 0x4 a full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public ShopAboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot is enough because the only bound view is the RecyclerView at index 0; no ids
        // are looked up, since sViewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ShopAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[0]
            );
        this.shopsRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeData((LiveData<List<ShopAboutItem>>) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeData(LiveData<List<ShopAboutItem>> Data, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ShopViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShopViewModel viewModel = mViewModel;
        List<ShopAboutItem> viewModelPhoneDataValue = null;

        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<List<ShopAboutItem>> viewModelPhoneData = (viewModel != null) ? viewModel.getPhoneData() : null;

            // Runs before the value is read, so the binding follows whichever LiveData the current
            // view model exposes; passing null drops the old observer.
            updateLiveDataRegistration(0, viewModelPhoneData);

            if (viewModelPhoneData != null) {
                // The value stays null when there is no view model or no LiveData, and
                // setAboutItems then receives null.
                viewModelPhoneDataValue = viewModelPhoneData.getValue();
            }
        }
        // Only bit 0x4 adds the decoration. That bit comes from invalidateAll, including its call
        // in the constructor, or from the initial all-ones flags, so data and view-model updates
        // alone add no decoration.
        if ((dirtyFlags & 0x4L) != 0) {
            RecyclerViewBindingAdapters.addItemDecoration(this.shopsRecyclerView, ItemDecorations.create(getRoot().getContext()));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ShopBindingAdapters.setAboutItems(this.shopsRecyclerView, viewModelPhoneDataValue);
        }
    }
}
