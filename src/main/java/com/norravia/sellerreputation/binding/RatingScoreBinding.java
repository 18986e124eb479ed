/*
 * Holds the five views of the rating score layout, found by id instead of through data binding.
 * inflate always inflates without attaching and adds the root itself when asked to. bind then
 * looks up each view in order and either returns a holder or throws an exception naming the first
 * missing id.
 */
package com.norravia.sellerreputation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norravia.sellerreputation.FeedbackLayoutRes;
import com.norravia.sellerreputation.FeedbackLayouts;

public final class RatingScoreBinding {

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView valueView;

  private RatingScoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView titleView, @NonNull ImageView startIcon, @NonNull ImageView endIcon,
      @NonNull TextView valueView) {
    this.iconView = iconView;
    this.titleView = titleView;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.valueView = valueView;
  }

  @NonNull
  public static RatingScoreBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(FeedbackLayoutRes.item_rating_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingScoreBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves id naming
    // the view that was not found.
    missingId: {
      id = FeedbackLayouts.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = FeedbackLayouts.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = FeedbackLayouts.start_icon;
      ImageView startIcon = rootView.findViewById(id);
      if (startIcon == null) {
        break missingId;
      }

      id = FeedbackLayouts.end_icon;
      ImageView endIcon = rootView.findViewById(id);
      if (endIcon == null) {
        break missingId;
      }

      id = FeedbackLayouts.valueView;
      TextView valueView = rootView.findViewById(id);
      if (valueView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other view type fails this cast.
      return new RatingScoreBinding((ConstraintLayout) rootView, iconView, titleView, startIcon,
          endIcon, valueView);
    }
    // Reports the missing view by resource name; e.g. a layout without end_icon fails here after
    // the first three lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
