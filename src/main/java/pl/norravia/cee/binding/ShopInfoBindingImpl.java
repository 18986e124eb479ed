/*
 * Binds a title string and a ShopInfo model into the shop info layout. setTitle and setShop each
 * store their value, set a dirty bit under the instance lock and request a rebind. executeBindings
 * then snapshots the bits and updates only the views whose inputs changed. The title goes straight
 * to titleText; the shop yields a formatted date, a formatted time message, a badge color and a
 * status for the subtitle. The constructor's invalidateAll leaves only bit 0x4, so the first pass
 * refreshes every view.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syletia.olx.shops.data.model.ShopInfo;
import com.garletor.torg.R;

public class ShopInfoBindingImpl extends ShopInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the rating and badge containers are found by id, in slots 4 and 5. Slots 1 to 3
        // hold the title, subtitle and date text views that the constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ratingContainer, 4);
        sViewsWithIds.put(R.id.badgeContainer, 5);
    }

    // views
    private final ConstraintLayout rootLayout;

    public ShopInfoBindingImpl(DataBindingComponent bindingComponent, View aView) {
        // 6 slots: the root plus five views.
        this(bindingComponent, aView, ViewDataBinding.mapBindings(bindingComponent, aView, 6, sIncludes, sViewsWithIds));
    }
    private ShopInfoBindingImpl(DataBindingComponent bindingComponent, View aView, Object[] bindings) {
        super(bindingComponent, aView, 0
            , (LinearLayout) bindings[5]
            , (TextView) bindings[1]
            , (FrameLayout) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The text views written by executeBindings have their tags cleared once captured, as the
        // root's is.
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(aView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside both the 0x5 and 0x6 masks in executeBindings, so the pass
                // after this refreshes the title and all shop-derived views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
    public void setTitle(String title) {
        this.title = title;
        synchronized(this) {
                // ORs rather than assigns, so a pending shop change is kept. Example: setShop then
                // setTitle before a rebind leaves 0x3, and one pass updates every view.
                mDirtyFlags |= 0x2L;
        }
        // Property listeners are told of the change before the rebind is scheduled.
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setShop(ShopInfo shop) {
        this.shop = shop;
        synchronized(this) {
                // Bit 0x1 selects only the shop-derived views, leaving the title untouched.
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

        @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter running during binding sets its
            // bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field shop
        ShopInfo shopValue = shop;
        // field title
        java.lang.String titleValue = title;
        // field shop.getDate()
        java.util.Date shopGetDate = null;
        // field shop.isTimeValuesShoppable()
        boolean shopIsTimeValuesShoppableValue = false;
        // field shop.getLocale()
        java.util.Locale shopGetLocale = null;
        // field shop.getStatusValue()
        int shopGetStatusValue = 0;
        // field shop.getTimeValue()
        java.util.Date shopTimeValue = null;
        // field shop.getBadgeBackground()
        int shopBadgeBackground = 0;
        // field colorFromResources
        int colorFromResources = 0;
        // field dateMessage
        java.lang.String dateMessage = null;
        // field timeMessage
        java.lang.String timeMessage = null;

        // Bit 0x1 (shop) or 0x4 (invalidate all) triggers the shop-derived values. A title-only
        // change (0x2) skips this block and both formatter calls.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null shop, the locale and dates stay null, the flag stays false and the
                // ints stay 0. These defaults are still passed to the formatters; the color
                // lookup is skipped and the color stays 0.
                if (shopValue != null) {
                    // read shop.getLocale()
                    shopGetLocale = shopValue.getLocale();
                    // read shop.isTimeValuesShoppable()
                    shopIsTimeValuesShoppableValue = shopValue.isTimeValuesShoppable();
                    // read shop.getDate()
                    shopGetDate = shopValue.getDate();
                    // read shop.getTimeValue()
                    shopTimeValue = shopValue.getTimeValue();
                    // read shop.getBadgeBackground()
                    shopBadgeBackground = shopValue.getBadgeBackground();
                    // read shop.getStatusValue()
                    shopGetStatusValue = shopValue.getStatusValue();
                }

                // read DateFormatUtils.formatDate(getContext(), shopGetLocale, shopGetDate)
                dateMessage = pl.norravia.android.util.DateFormatUtils.formatDate(getRoot().getContext(), shopGetLocale, shopGetDate);
                // read DateFormatUtils.formatTimeValue(getContext(), shopGetLocale, shopIsTimeValuesShoppableValue, shopTimeValue)
                timeMessage = pl.norravia.android.util.DateFormatUtils.formatTimeValue(getRoot().getContext(), shopGetLocale, shopIsTimeValuesShoppableValue, shopTimeValue);
                // read ContextCompat.getColor(getContext(), shopBadgeBackground)
                if (shopValue != null) {
                    // The badge background is treated as a color resource id and resolved against
                    // the root view's context.
                    colorFromResources = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), shopBadgeBackground);
                }
        }
        // Example: after only setTitle the flags are 0x2, so this block runs and both 0x5 blocks
        // are skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        // Uses the same mask as the computation block, so views are written only when their values
        // were just recomputed in this pass.
        if ((dirtyFlags & 0x5L) != 0) {

            // Date, subtitle text, subtitle color and status are written together from the values
            // computed above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, dateMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, timeMessage);
            this.subtitleText.setTextColor(colorFromResources);
            // bindStatus runs after setTextColor on the same view and receives the status value,
            // which is 0 when the shop is null.
            com.syletia.olx.shops.ui.ShopBindingAdapters.bindStatus(this.subtitleText, shopGetStatusValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): title
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
