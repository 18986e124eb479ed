/*
 * Abstract data-binding holder for the rating header layout. It exposes the title view and a
 * nullable RatingHeaderAction callback, and a subclass stores the callback through setCallback.
 * inflate creates instances from the view_rating_header layout, using the default or a given
 * binding component.
 */
package com.norravia.sellerreputation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norravia.sellerreputation.FeedbackLayoutRes;
import com.norravia.sellerreputation.ratings.ui.data.model.RatingHeaderAction;

public abstract class RatingHeaderBinding extends ViewDataBinding {

  @Nullable
  protected RatingHeaderAction callback;

  @NonNull
  public final TextView titleView;

  protected RatingHeaderBinding(
              Object _bindingComponent,
              View _root,
              int _localFieldCount,
              TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  public abstract void setCallback(@Nullable RatingHeaderAction callback);

  @NonNull
  public static RatingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default binding component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RatingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // With attachToParent false, parent still supplies layout parameters, but the view is not
    // added to it.
    return ViewDataBinding.inflateInternal(inflater, FeedbackLayoutRes.view_rating_header, parent, attachToParent, bindingComponent);
  }
}
