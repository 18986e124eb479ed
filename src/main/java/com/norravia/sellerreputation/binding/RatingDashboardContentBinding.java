/*
 * Abstract data-binding holder for the rating dashboard content layout. It exposes the card's
 * views and the included score binding as final fields, and keeps a summary and four nullable
 * click callbacks for a subclass to bind. The setters are abstract, so storing values and
 * scheduling rebinds is the implementation's job. Instances come from inflate, which inflates the
 * view_rating_dashboard_content layout through data binding.
 */
package com.norravia.sellerreputation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.norravia.sellerreputation.FeedbackLayoutRes;
import com.norravia.sellerreputation.ratings.ui.data.model.RatingSummary;

public abstract class RatingDashboardContentBinding extends ViewDataBinding {

  /**
   * Null until setSummary is called; the implementation then treats the card as not successful and
   * passes no rating to the score view.
   */
  @Nullable
  protected RatingSummary summary;

  /**
   * Each callback may stay null; the implementation checks for null at click time, so an unset
   * callback makes its click do nothing.
   */
  @Nullable
  protected kotlin.jvm.functions.Function0 onRetryClick;

  @Nullable
  protected kotlin.jvm.functions.Function0 onScoreClick;

  @Nullable
  protected kotlin.jvm.functions.Function0 onSellerClick;

  @Nullable
  protected kotlin.jvm.functions.Function0 onFeedbackClick;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Chip positiveChip;

  @NonNull
  public final Chip negativeChip;

  /**
   * Nested binding for the included score layout; the implementation marks it contained and
   * executes it at the end of every pass.
   */
  @NonNull
  public final ViewRatingScoreBinding scoreBinding;

  protected RatingDashboardContentBinding(
              Object _bindingComponent,
              View _root,
              int _localFieldCount,
              ImageView infoIcon,
              TextView titleView,
              View divider,
              TextView sellerTitle,
              ChipGroup sellerChips,
              TextView negativeTitle,
              ImageView arrowIcon,
              TextView subtitleView,
              ConstraintLayout contentLayout,
              Chip positiveChip,
              Chip negativeChip,
              ViewRatingScoreBinding scoreBinding,
              TextView summaryLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoIcon = infoIcon;
    this.titleView = titleView;
    this.divider = divider;
    this.arrowIcon = arrowIcon;
    this.subtitleView = subtitleView;
    this.contentLayout = contentLayout;
    this.positiveChip = positiveChip;
    this.negativeChip = negativeChip;
    this.scoreBinding = scoreBinding;
  }

  public abstract void setSummary(@Nullable RatingSummary summary);

  public abstract void setOnRetryClick(@Nullable kotlin.jvm.functions.Function0 onRetryClick);

  public abstract void setOnScoreClick(@Nullable kotlin.jvm.functions.Function0 onScoreClick);

  public abstract void setOnFeedbackClick(@Nullable kotlin.jvm.functions.Function0 onFeedbackClick);

  public abstract void setOnSellerClick(@Nullable kotlin.jvm.functions.Function0 onSellerClick);

  /**
   * Uses the default binding component, which is null unless the app set one through
   * DataBindingUtil.
   */
  @NonNull
  public static RatingDashboardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RatingDashboardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // parent supplies layout parameters, and when attachToParent is true the new root is also
    // added to it.
    return ViewDataBinding.inflateInternal(inflater, FeedbackLayoutRes.view_rating_dashboard_content, parent, attachToParent, bindingComponent);
  }
}
