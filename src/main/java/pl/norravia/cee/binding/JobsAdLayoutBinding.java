/*
 * Declares the view references and view-model slot for a job ad block made of contract, type,
 * salary and location rows. A concrete subclass passes in the inflated views through the protected
 * constructor and implements setViewModel. The model it stores in mViewModel feeds the text and
 * visibility of these rows.
 */
package pl.norravia.cee.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.syletia.olx.jobs.JobsAdViewModel;

public abstract class JobsAdLayoutBinding extends ViewDataBinding {

    public final LinearLayout contractLayout;
    public final TextView contractText;
    public final LinearLayout salaryLayout;
    public final TextView typeText;
    public final LinearLayout typeLayout;
    public final TextView salaryText;
    public final LinearLayout jobLayout;
    public final TextView locationText;
    /**
     * Written by the subclass's setViewModel and read once per binding pass; it may be null, and
     * then the rows receive null data.
     */
    protected JobsAdViewModel mViewModel;

    protected JobsAdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout contractLayout
        , ImageView jobContractIcon
        , TextView jobContractText
        , TextView jobContractLabelHint
        , ImageView jobLocationIcon
        , TextView jobLocationText
        , LinearLayout jobLayout
        , LinearLayout jobSalaryLayout
        , ImageView jobSalaryIcon
        , TextView jobSalaryText
        , LinearLayout jobTypeLayout
        , ImageView jobTypeIcon
        , TextView jobTypeText
        , TextView jobTypeLabelHint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contractLayout = contractLayout;
        // The public names drop the job prefix: contractText is the view passed as
        // jobContractText, and likewise for location, salary and type.
        this.contractText = jobContractText;
        this.locationText = jobLocationText;
        this.salaryLayout = jobSalaryLayout;
        this.jobLayout = jobLayout;
        this.typeText = jobTypeText;
        this.typeLayout = jobTypeLayout;
        this.salaryText = jobSalaryText;
    }
    public abstract void setViewModel(JobsAdViewModel viewModel);
}
