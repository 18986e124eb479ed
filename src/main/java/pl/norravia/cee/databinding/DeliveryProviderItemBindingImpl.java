/*
 * Binds a delivery provider row. setShippingMethod stores the method, sets dirty bit 0x1 and asks
 * for a rebind, and executeBindings then fills the name, formatted price and days from it. Bit 0x2
 * stands for a full rebind and is the starting state.
 */
package pl.norravia.cee.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garletor.torg.R;

import pl.velvolin.extensions.PriceFormatter;
import pl.velvolin.features.safedeal.domain.model.ShippingMethods;

/** Binds a courier's name, price and delivery time. */
public class DeliveryProviderItemBindingImpl extends DeliveryProviderItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.providerName, 1);
        sViewsWithIds.put(R.id.providerPrice, 2);
        sViewsWithIds.put(R.id.providerDays, 3);
    }

    private long mDirtyFlags = 0x2L;

    public DeliveryProviderItemBindingImpl(DataBindingComponent component, View root) {
        // mapBindings fills four slots: slot 0 becomes providerItem, and the three ids fill slots
        // 1 to 3.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private DeliveryProviderItemBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (View) bindings[0], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setShippingMethod(ShippingMethods.ShippingMethod shippingMethod) {
        mShippingMethod = shippingMethod;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // The row observes nothing, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Read once so all three texts come from the same method. With null, all three texts are
        // cleared; otherwise the price goes through PriceFormatter.formatPrice.
        ShippingMethods.ShippingMethod method = mShippingMethod;
        TextViewBindingAdapter.setText(providerName, method == null ? null : method.getName());
        TextViewBindingAdapter.setText(providerPrice, method == null ? null : PriceFormatter.formatPrice(method.getPrice()));
        TextViewBindingAdapter.setText(providerDays, method == null ? null : method.getDays());
    }
}
