/*
 * Fills the job ad page from three variables and one LiveData. Each setter marks its dirty bit and
 * asks for a rebind, and executeBindings updates only the views whose bits are set before running
 * the nested job layout binding. The ad's LiveData is watched through local field slot 0, so a new
 * value sets bit 0x1 and refreshes the description. Invalidation, pending checks and the lifecycle
 * owner are passed on to the nested binding, which also receives the ad as its view model.
 */
package pl.norravia.cee.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.garletor.torg.R;
import com.norravia.databinding.OlxBindingAdapters;
import com.syletia.olx.jobs.JobsAdViewModel;

import pl.norravia.cee.binding.JobsAdLayoutBindingImpl;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.fragments.advert.AdTitleFormatter;

public class FragmentJobsAdBindingImpl extends FragmentJobsAdBinding {
    // 0x1 the ad LiveData, 0x2 ad, 0x4 adTitle, 0x8 isOwn, 0x10 all
    private long mDirtyFlags = -1L;

    public FragmentJobsAdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, used for the ad's LiveData.
        super(bindingComponent, root, 1,
                root.findViewById(R.id.adTitle),
                root.findViewById(R.id.adDescription),
                root.findViewById(R.id.ownAdLabel),
                new JobsAdLayoutBindingImpl(bindingComponent, root.findViewById(R.id.jobLayout)));
        setContainedBinding(jobsAdLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        jobsAdLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return jobsAdLayout.hasPendingBindings();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        jobsAdLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setAd(JobsAdViewModel ad) {
        mAd = ad;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        jobsAdLayout.setViewModel(ad);
        requestRebind();
    }

    @Override
    public void setAdTitle(AdTitleFormatter adTitle) {
        mAdTitle = adTitle;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setIsOwn(Boolean isOwn) {
        mIsOwn = isOwn;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the LiveData registered in executeBindings; returning true schedules a rebind
        // for it.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x13 covers the LiveData, the ad and a full rebind. Example: if only setIsOwn ran since
        // the last pass, the flags are 0x8, so just the own-ad label block runs.
        if ((dirtyFlags & 0x13L) != 0) {
            LiveData<Ad> adData = mAd != null ? mAd.getAdData() : null;
            // Moves the observation to the current ad's LiveData, or drops it when there is no ad.
            updateLiveDataRegistration(0, adData);
            Ad ad = adData != null ? adData.getValue() : null;
            TextViewBindingAdapter.setText(adDescription, ad != null ? ad.description : null);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(adTitleText, mAdTitle != null ? mAdTitle.getTitle() : null);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // safeUnbox turns a null isOwn into false.
            OlxBindingAdapters.setVisible(ownAdLabel, safeUnbox(mIsOwn));
        }
        executeBindingsOn(jobsAdLayout);
    }
}
