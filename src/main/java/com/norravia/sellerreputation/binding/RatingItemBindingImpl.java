/*
 * Binds one Rating to a list row. setRating stores it, sets a dirty bit and requests a rebind.
 * executeBindings then formats the title text, picks the icon and tint from the rating's level and
 * applies them. The full rebind scheduled by the constructor runs the same path, so a row shows
 * defaults before any rating is set.
 */
package com.norravia.sellerreputation.binding;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.norravia.common.misc.sellerreputation.ratings.Rating;
import com.norravia.common.misc.sellerreputation.ratings.RatingLevel;
import com.norravia.sellerreputation.util.RatingTextFormatter;

public class RatingItemBindingImpl extends RatingItemBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Bit 0x1 is a new rating and 0x2 a full rebind; both are tested together as 0x3.
   */
  private long dirtyFlags;
  @NonNull private final ConstraintLayout rootLayout;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public RatingItemBindingImpl(
      @NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
    // Three slots: root at 0, icon at 1 and title at 2; no ids or includes are needed.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
  }

  private RatingItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] objArray) {
    super(bindingComponent, view, 0
        , (TextView) objArray[2]
        , (ImageView) objArray[1]
        );
    this.dirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout) objArray[0];
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    this.iconView.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 2;
    }
    requestRebind();
  }

  /**
   * The rating is a plain field, not an observed one, so no change notifications are handled.
   */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setRating(@Nullable Rating rating) {
    this.rating = rating;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.rating);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int colorInt = 0;
    int iconResId = 0;
    SpannableString ratingTextFormatted = null;
    Drawable colorIconDrawable = null;
    Rating rating = this.rating;

    if ((dirtyFlags & 0x3L) != 0) {
      // Called even when the rating is null; that case is passed on to the formatter.
      ratingTextFormatted = RatingTextFormatter.format(getRoot().getContext(), rating);

      // A null rating or level leaves both resource ids at 0.
      if(rating != null) {
        // read rating.getLevel()
        RatingLevel ratingLevel = rating.getLevel();

        if((ratingLevel) != (null)) {
          colorInt = ratingLevel.getColorRes();
          iconResId = ratingLevel.getIconRes();
        }
      }

      // Ids of 0 are not looked up, so the color stays 0 and the drawable null. E.g. a rating with
      // no level gets formatted text, no icon and a tint built from color 0.
      colorInt = colorInt != 0 ? androidx.core.content.ContextCompat.getColor(getRoot().getContext(), colorInt) : 0;
      colorIconDrawable = iconResId != 0 ? androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), iconResId) : null;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, ratingTextFormatted);
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, colorIconDrawable);
      // Tint lists need API 21, so older devices show the icon without a tint.
      if(ViewDataBinding.getBuildSdkInt()>=21) {
        this.iconView.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorInt));
      }
    }
  }
}
