/*
 * Holds typed references to the views of the delivery details fragment layout, plus the view model
 * bound to it. A concrete subclass supplies the views through the protected constructor and
 * implements setViewModel. Callers get an instance from the static inflate methods, which inflate
 * R.layout.fragment_safedeal_delivery_details through ViewDataBinding.inflateInternal.
 * getViewModel returns whatever the subclass last stored in the viewModel field.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norravia.ui.view.OlxRoundedCornerImageView;
import com.garletor.torg.R;

import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryDetailsViewModel;

public abstract class DeliveryDetailsBinding extends ViewDataBinding {
  public final TextView adPrice;

  public final TextView adTitle;

  public final RecyclerView recyclerView;

  public final OlxRoundedCornerImageView photoView;

  public final Button proceedButton;

  protected DeliveryDetailsViewModel viewModel;

  /**
   * Parameter names follow the view ids, while the fields use their own names: list becomes
   * recyclerView, photo becomes photoView and proceedBtn becomes proceedButton.
   */
  protected DeliveryDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   TextView adPrice, TextView adTitle, NestedScrollView details,
                                   RecyclerView list, OlxRoundedCornerImageView photo,
                                   Button proceedBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adPrice = adPrice;
    this.adTitle = adTitle;
    this.recyclerView = list;
    this.photoView = photo;
    this.proceedButton = proceedBtn;
  }

  public abstract void setViewModel(DeliveryDetailsViewModel viewModel);

  public DeliveryDetailsViewModel getViewModel() {
    return this.viewModel;
  }

  public static DeliveryDetailsBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default binding component from DataBindingUtil, so callers need not
    // supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryDetailsBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot,
                                               Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters and the caller attaches the returned view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_safedeal_delivery_details, root, attachToRoot, component);
  }
}
