/*
 * Binds one shop about detail entry: the model's action text goes to a clickable price text view
 * and its value list goes to a grid. The price and title views are hidden when that text is empty.
 * setModel and setOnClick set dirty bits and schedule a pass, and executeBindings applies them.
 * The click listener created in the constructor forwards each tap to the stored callback with the
 * current action text. No observable fields are tracked, so changes arrive only through the two
 * setters.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import com.norravia.databinding.OlxBindingAdapters;
import com.syletia.olx.shops.binding.ShopBindingAdapters;
import com.syletia.olx.shops.models.about.ShopAboutItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pl.norravia.cee.generated.callback.BindingClickListener;

public class ShopAboutItemBindingImpl extends ShopAboutItemBindingBase implements BindingClickListener.BindingClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * 0x1 marks a new click callback, 0x2 a new model and 0x4 a full invalidation; starting at all
     * ones makes the first pass do everything.
     */
    private long mDirtyFlags = -1L;

    public ShopAboutItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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
        // The binding is created with zero local fields, so no observable is ever registered that
        // could report a change.
        return false;
    }

    @Override
    public void setModel(ShopAboutItem.Details Model) {
        this.model = Model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setOnClick(Function1<String, Unit> OnClick) {
        this.onClickCallback = OnClick;
        synchronized (this) {
            // Bit 0x1 is outside the 0x6 mask used below, so a new callback alone changes no
            // views; onClick reads the field at the moment of the tap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ShopAboutItem.Details model = this.model;
        String modelText = null;
        boolean modelTextNotEmpty = false;
        List<String> modelValues;

        if ((dirtyFlags & 0x6L) != 0) {
            if (model != null) {
                modelText = model.getActionText();
                modelValues = model.getValues();
            } else {
                modelValues = null;
            }
            if (modelText != null) {
                // Worked cases: "Call" gives isEmpty false, which the XOR below flips to true and
                // shows both views; "" gives true, which flips to false and hides them.
                modelTextNotEmpty = modelText.isEmpty();
            }
            modelTextNotEmpty ^= true;
        } else {
            modelValues = null;
        }
        // The listener and paint flags are applied only on a full invalidation, since they do not
        // depend on the model.
        if ((dirtyFlags & 0x4L) != 0) {
            this.priceText.setOnClickListener(mCallback);

            OlxBindingAdapters.addPaintFlags(this.priceText, 8);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, modelText);
            OlxBindingAdapters.setVisible(this.priceText, modelTextNotEmpty);
            ShopBindingAdapters.setGridItems(this.itemsGrid, modelValues);
            OlxBindingAdapters.setVisible(this.titleText, modelTextNotEmpty);
        }
    }

    private final View.OnClickListener mCallback;
    private final ConstraintLayout container;
    private final TextView priceText;
    @Override
    public final void onClick(int sourceId, View view) {
        // localize variables for thread safety
        final Function1<String, Unit> callback = onClickCallback;
        final ShopAboutItem.Details currentModel = model;
        // Does nothing until both a callback and a model are set; sourceId is ignored because this
        // binding creates a single listener, with id 1.
        if (callback != null && currentModel != null) {
            callback.invoke(currentModel.getActionText());
        }
    }
    private ShopAboutItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (GridLayout) bindings[1]
            , (TextView) bindings[2]
            );
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.priceText = (TextView) bindings[3];
        this.priceText.setTag(null);
        this.itemsGrid.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll schedules the first pass, which is the 0x4 pass that
        // attaches it to priceText.
        mCallback = new BindingClickListener(this, 1);
        invalidateAll();
    }
}
