/*
 * Declares the binding for the completed-transaction screen. It exposes the views that the
 * subclass shows, hides or fills, and holds three data variables: the view model, a one-argument
 * person click callback and a no-argument proceed callback. The subclass implements the setters
 * for all three. Instances come from the static inflate methods, which inflate
 * R.layout.activity_transaction_completed without a parent. Of the seventeen views passed to the
 * constructor, eight are kept as fields.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravia.ui.view.OlxIndefiniteProgressBar;
import com.garletor.torg.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedViewModel;

public abstract class TransactionCompletedBinding extends ViewDataBinding {
  public final TextView actionText;

  public final CardView cardView;

  public final ImageButton personButton;

  public final TextView postingInstructionsText;

  public final OlxIndefiniteProgressBar progressBar;

  public final Button proceedButton;

  public final TextView sendWithText;

  public final TextView waybillLabel;

  protected TransactionCompletedViewModel viewModel;

  /**
   * Raw Function1 type, so the argument type is not checked here. The subclass passes it a
   * shipping method.
   */
  protected Function1 onPersonClick;

  protected Function0 onProceed;

  /**
   * waybillLabel is the view passed as progressLabelSentWithShipping; every other field keeps the
   * name of its parameter.
   */
  protected TransactionCompletedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        Barrier bottomProgressLabelWaybill, TextView confirmed,
                                        ImageView confirmedImage, ImageButton personButton,
                                        Button proceedButton, TextView paymentDetails,
                                        TextView paymentLabel, TextView postingInstructionsText,
                                        TextView progressLabelSentWithShipping,
                                        OlxIndefiniteProgressBar progressBar,
                                        TextView returnLabel, TextView sendWithText,
                                        ImageView trailBottom, ImageView trailHead,
                                        CardView cardView, TextView actionText,
                                        TextView whatsNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.cardView = cardView;
    this.personButton = personButton;
    this.postingInstructionsText = postingInstructionsText;
    this.progressBar = progressBar;
    this.proceedButton = proceedButton;
    this.sendWithText = sendWithText;
    this.waybillLabel = progressLabelSentWithShipping;
  }

  public abstract void setViewModel(TransactionCompletedViewModel viewModel);

  public abstract void setOnPersonClick(Function1 onPersonClick);

  public abstract void setOnProceed(Function0 onProceed);

  public static TransactionCompletedBinding inflate(LayoutInflater inflater) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransactionCompletedBinding inflate(LayoutInflater inflater,
                                                    Object component) {
    // The root is null and attachToRoot is false, so the view gets no parent layout parameters and
    // comes back unattached for the caller to place.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_transaction_completed, null, false, component);
  }
}
