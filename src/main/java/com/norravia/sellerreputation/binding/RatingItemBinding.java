/*
 * Abstract data-binding holder for one rating row: it exposes the icon and title views and a
 * nullable Rating that a subclass binds through setRating, and inflate builds instances from the
 * item_rating layout.
 */
package com.norravia.sellerreputation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norravia.common.misc.sellerreputation.ratings.Rating;
import com.norravia.sellerreputation.FeedbackLayoutRes;

public abstract class RatingItemBinding extends ViewDataBinding {

  /**
   * Null until setRating runs; the implementation in this package then passes null to the text
   * formatter and shows no icon.
   */
  @Nullable
  protected Rating rating;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  protected RatingItemBinding(
              Object _bindingComponent,
              View _root,
              int _localFieldCount,
              TextView titleView,
              ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
  }

  public abstract void setRating(@Nullable Rating rating);

  @NonNull
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default binding component; parent may be null when attachToParent is false.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, FeedbackLayoutRes.item_rating, parent, attachToParent, bindingComponent);
  }
}
