/*
 * Abstract binding for the job ad page. It exposes the title, description and own-ad views plus
 * the binding of the included job layout. It also holds the three variables ad, adTitle and isOwn,
 * which the implementing class turns into view content. The getters return whatever was last set,
 * or null before any setter runs.
 */
package pl.norravia.cee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;
import com.syletia.olx.jobs.JobsAdViewModel;

import pl.norravia.cee.binding.JobsAdLayoutBinding;
import pl.velvolin.fragments.advert.AdTitleFormatter;

/**
 * Binding of fragment_jobs_ad, the job ad page: its title, description and own-ad mark, and the
 * job rows of the included jobs_ad_layout.
 */
public abstract class FragmentJobsAdBinding extends ViewDataBinding {
    public final TextView adTitleText;
    public final TextView adDescription;
    public final TextView ownAdLabel;
    public final JobsAdLayoutBinding jobsAdLayout;
    protected JobsAdViewModel mAd;
    protected AdTitleFormatter mAdTitle;
    /**
     * A boxed Boolean, so it can be null until set; the implementation unboxes null as false.
     */
    protected Boolean mIsOwn;

    protected FragmentJobsAdBinding(Object bindingComponent, View root, int localFieldCount, TextView adTitleText,
            TextView adDescription, TextView ownAdLabel, JobsAdLayoutBinding jobsAdLayout) {
        super(bindingComponent, root, localFieldCount);
        this.adTitleText = adTitleText;
        this.adDescription = adDescription;
        this.ownAdLabel = ownAdLabel;
        this.jobsAdLayout = jobsAdLayout;
    }

    public JobsAdViewModel getAd() {
        return mAd;
    }

    public AdTitleFormatter getAdTitle() {
        return mAdTitle;
    }

    public Boolean getIsOwn() {
        return mIsOwn;
    }

    public abstract void setAd(JobsAdViewModel ad);

    public abstract void setAdTitle(AdTitleFormatter adTitle);

    public abstract void setIsOwn(Boolean isOwn);

    /**
     * Uses root for layout parameters and attaches to it only when attachToRoot is true.
     */
    public static FragmentJobsAdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_jobs_ad, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
