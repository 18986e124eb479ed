/*
 * Abstract binding for one delivery provider row. It holds the row's root and three text views,
 * and keeps the shipping method that the implementing class binds when setShippingMethod is
 * called.
 */
package pl.norravia.cee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

import pl.velvolin.features.safedeal.domain.model.ShippingMethods;

/** Binding of delivery_provider_item: one courier with its price and delivery time. */
public abstract class DeliveryProviderItemBinding extends ViewDataBinding {
    public final View providerItem;
    public final TextView providerName;
    public final TextView providerPrice;
    public final TextView providerDays;
    /**
     * Set through setShippingMethod and may be null, in which case the implementation clears the
     * texts.
     */
    protected ShippingMethods.ShippingMethod mShippingMethod;

    protected DeliveryProviderItemBinding(Object component, View root, int localFieldCount, View providerItem,
            TextView providerName, TextView providerPrice, TextView providerDays) {
        super(component, root, localFieldCount);
        this.providerItem = providerItem;
        this.providerName = providerName;
        this.providerPrice = providerPrice;
        this.providerDays = providerDays;
    }

    public abstract void setShippingMethod(ShippingMethods.ShippingMethod shippingMethod);

    /**
     * Inflates without a parent and without attaching, so the caller adds the root to its own
     * container.
     */
    public static DeliveryProviderItemBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.delivery_provider_item, null, false, DataBindingUtil.getDefaultComponent());
    }
}
