/*
 * Fills the job ad rows from the view model's ad LiveData and keeps them current. setViewModel and
 * LiveData changes set bits in mDirtyFlags and schedule a rebind. executeBindings takes and clears
 * those bits, moves the observer to the current ad LiveData and derives each row's visibility and
 * text from the current Ad. Bit 0x1 marks an ad change, 0x2 a new view model and 0x4 a full
 * invalidation, so the 0x7 mask reacts to any of them.
 */
package pl.norravia.cee.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.norravia.common.entity.AdLocation;
import com.norravia.databinding.OlxBindingAdapters;
import com.syletia.olx.jobs.JobsAdViewModel;
import com.syletia.olx.jobs.utils.BindingAdaptersKt;
import com.syletia.olx.jobs.utils.ParamUtils;
import com.garletor.torg.R;

import java.util.List;

import pl.velvolin.data.openapi.Ad;
import com.syletia.olx.posting.models.AdParam;
import pl.velvolin.extensions.AdExtensionsKt;

public class JobsAdLayoutBindingImpl extends JobsAdLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These views carry no binding tags and are found by id; each number is the slot it takes
        // in the 14-entry array from mapBindings, after slots 0 to 7 that the constructor reads
        // for the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.jobSalaryIcon, 8);
        sViewsWithIds.put(R.id.jobTypeIcon, 9);
        sViewsWithIds.put(R.id.jobTypeLabelHint, 10);
        sViewsWithIds.put(R.id.jobContractIcon, 11);
        sViewsWithIds.put(R.id.jobContractLabelHint, 12);
        sViewsWithIds.put(R.id.jobLocationIcon, 13);
    }

    /**
     * Starts with every bit set, so a binding pass that runs before any setter still counts as
     * dirty.
     */
    private long mDirtyFlags = -1L;

    public JobsAdLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private JobsAdLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because the ad LiveData is the only observed object,
        // held in slot 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[11]
            , (TextView) bindings[6]
            , (TextView) bindings[12]
            , (ImageView) bindings[13]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[8]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[10]
            );
        // Removes the binding tags the layout placed on these views, now that mapBindings has
        // resolved them into the array.
        this.contractLayout.setTag(null);
        this.contractText.setTag(null);
        this.locationText.setTag(null);
        this.salaryLayout.setTag(null);
        this.jobLayout.setTag(null);
        this.typeText.setTag(null);
        this.typeLayout.setTag(null);
        this.salaryText.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the rows are filled even before setViewModel is
        // called.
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
                // Slot 0 is the ad LiveData registered in executeBindings; no other slot exists
                // here, so any other id reports no change.
                return onChangeData((LiveData<Ad>) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeData(LiveData<Ad> Data, int fieldId) {
        switch (fieldId) {
            // Only field id 0 counts as a change; any other id leaves the flags untouched and
            // returns false.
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
    public void setViewModel(JobsAdViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the bits in one locked step, so a setter or LiveData update that
            // arrives during this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        JobsAdViewModel viewModel = mViewModel;
        List<AdParam> params = null;
        String adSalary = null;
        Ad ad;
        AdLocation adLocation;
        boolean adSalaryNotNull;
        boolean contractLayoutVisible;
        boolean typeLayoutVisible;

        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Ad> adData = (viewModel != null) ? viewModel.getAdData() : null;
            // Points the slot-0 observer at the current view model's LiveData, or drops it when
            // there is none, so a later ad update reaches onChangeData.
            updateLiveDataRegistration(0, adData);

            ad = (adData != null) ? adData.getValue() : null;
            // Called even when the ad is null; the resulting salary string decides the salary
            // row's visibility below.
            adSalary = AdExtensionsKt.getSalary(ad);
            if (ad != null) {
                params = ad.getParams();
                adLocation = ad.getLocation();
            } else {
                adLocation = null;
            }
            // Rows are driven by params: a null ad leaves params null for hasParam and
            // setAdParamText.
            adSalaryNotNull = adSalary != null;
            ParamUtils paramUtils = ParamUtils.INSTANCE;
            contractLayoutVisible = paramUtils.hasParam(params, "contract");
            typeLayoutVisible = paramUtils.hasParam(params, "type");
            if ((dirtyFlags & 0x7L) != 0) {
                // 0x10: salary present, 0x8: salary missing
                if (adSalaryNotNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            ad = null;
            params = null;
            adLocation = null;
            contractLayoutVisible = false;
            typeLayoutVisible = false;
            adSalaryNotNull = false;
        }
        // Worked cases: a salary of "5000" sets 0x10 and is not empty, so the row shows; a salary
        // of "" sets 0x10 but is empty, so it hides; a null salary sets only 0x8, and this stays
        // false.
        boolean adSalaryNotEmpty = ((dirtyFlags & 0x10L) != 0) ? !((adSalary != null) ? adSalary.isEmpty() : false) : false;
        boolean salaryLayoutVisible = ((dirtyFlags & 0x7L) != 0 && adSalaryNotNull) ? adSalaryNotEmpty : false;
        // Every view is written together whenever any of the three source bits is set; there is no
        // tracking per row.
        if ((dirtyFlags & 0x7L) != 0) {
            OlxBindingAdapters.setVisible(this.contractLayout, contractLayoutVisible);
            BindingAdaptersKt.setAdParamText(this.contractText, params, "contract");
            BindingAdaptersKt.setLocationTextFull(this.locationText, adLocation);
            OlxBindingAdapters.setVisible(this.salaryLayout, salaryLayoutVisible);
            // setTextSalary receives the whole ad, not the adSalary value used for visibility.
            BindingAdaptersKt.setTextSalary(this.salaryText, ad);
            OlxBindingAdapters.setVisible(this.typeLayout, typeLayoutVisible);
            BindingAdaptersKt.setAdParamText(this.typeText, params, "type");
        }
    }
}
