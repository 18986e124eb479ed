/*
 * Declares the binding for the shops_about_fragment layout: one RecyclerView and a ShopViewModel
 * slot. inflate creates the binding with the default component, and a concrete subclass implements
 * setViewModel to store the model and refresh the list.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syletia.olx.shops.ShopViewModel;
import com.garletor.torg.R;

public abstract class ShopAboutFragmentBinding extends ViewDataBinding {
    public final RecyclerView shopsRecyclerView;
    protected ShopViewModel mViewModel;

    protected ShopAboutFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView shopsRecyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shopsRecyclerView = shopsRecyclerView;
    }

    public static ShopAboutFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ShopAboutFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast depends on the layout's binding being a ShopAboutFragmentBinding, which
        // ShopAboutBindingImpl is.
        return (ShopAboutFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.shops_about_fragment, root, attachToRoot, component);
    }
    public abstract void setViewModel(ShopViewModel viewModel);
}
