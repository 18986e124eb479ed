/*
 * Binds a RatingSummary and four click callbacks to the rating dashboard card. Each setter stores
 * a value, sets one dirty bit and requests a rebind. executeBindings then reads and clears the
 * bits under the lock and recomputes padding, margins, arrow visibility and background tint only
 * when the summary changed or everything was invalidated. It finishes by running the nested score
 * binding. Click listeners are attached once per full rebind, and each carries an id that
 * handleClick uses to choose which callback field to call at click time.
 */
package com.norravia.sellerreputation.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.norravia.common.misc.sellerreputation.ratings.Rating;
import com.norravia.common.misc.sellerreputation.ratings.RatingLevel;
import com.norravia.databinding.OlxBindingAdapters;
import com.norravia.sellerreputation.FeedbackDimens;
import com.norravia.sellerreputation.generated.callback.ClickActionHandler;
import com.norravia.sellerreputation.ratings.ui.data.model.RatingSummary;

public class RatingDashboardContentBindingImpl extends RatingDashboardContentBinding implements ClickActionHandler.ClickActionListener {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Bits: 0x1 nested score binding changed, 0x2 onScoreClick, 0x4 onRetryClick, 0x8 summary, 0x10
   * onSellerClick, 0x20 onFeedbackClick, 0x40 full rebind; 0x80 to 0x400 are only set on the local
   * copy in executeBindings.
   */
  private long dirtyFlags;
  @NonNull private final ConstraintLayout rootLayout;
  private final View.OnClickListener positiveListener;
  private final View.OnClickListener scoreListener;
  private final View.OnClickListener titleListener;
  private final View.OnClickListener negativeListener;
  private final View.OnClickListener retryListener;
  static {
    // Fourteen slots: the included score layout takes slot 8 under the root, and the divider,
    // seller title, summary label, negative title and seller chips take slots 9 to 13 by id.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(
        0, new String[] {"view_rating_score"}, new int[] {8}, new int[] {com.norravia.sellerreputation.FeedbackLayoutRes.view_rating_score});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.divider, 9);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.seller_title, 10);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.summary_label, 11);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.negative_title, 12);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.seller_chips, 13);
  }

  public RatingDashboardContentBindingImpl(
      @NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds));
  }

  private RatingDashboardContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] objArray) {
    super(bindingComponent, view, 1
        , (ImageView) objArray[2]
        , (TextView) objArray[1]
        , (View) objArray[9]
        , (TextView) objArray[10]
        , (ChipGroup) objArray[13]
        , (TextView) objArray[12]
        , (ImageView) objArray[5]
        , (TextView) objArray[4]
        , (ConstraintLayout) objArray[3]
        , (Chip) objArray[7]
        , (Chip) objArray[6]
        , (ViewRatingScoreBinding) objArray[8]
        , (TextView) objArray[11]
        );
    this.dirtyFlags = -1L;
    this.infoIcon.setTag(null);
    this.titleView.setTag(null);
    this.arrowIcon.setTag(null);
    this.subtitleView.setTag(null);
    this.contentLayout.setTag(null);
    this.rootLayout = (ConstraintLayout) objArray[0];
    this.rootLayout.setTag(null);
    this.positiveChip.setTag(null);
    this.negativeChip.setTag(null);
    setContainedBinding(this.scoreBinding);
    setRootTag(view);
        // Each handler passes its id back to handleClick, and those ids decide which callback
        // field each view's click reads.
        this.positiveListener = new ClickActionHandler(this, 5);
        this.scoreListener = new ClickActionHandler(this, 3);
        this.titleListener = new ClickActionHandler(this, 1);
        this.negativeListener = new ClickActionHandler(this, 4);
        this.retryListener = new ClickActionHandler(this, 2);
    invalidateAll();
  }

  /**
   * Also reports pending work in the nested score binding, so a caller waiting on this binding
   * waits for both.
   */
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (scoreBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Overwrites the bits with 0x40 and also invalidates the nested score binding, so both
      // rebind fully.
      dirtyFlags = 64;
    }
    scoreBinding.invalidateAll();
    requestRebind();
  }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onScoreChanged((ViewRatingScoreBinding) object, fieldId);
    }
    return false;
  }

  private boolean onScoreChanged(ViewRatingScoreBinding scoreChanged, int fieldId) {
    // Sets 0x1, which neither mask in executeBindings tests, so a score binding change only marks
    // this binding pending; the nested binding still runs at the end of every pass.
    if (fieldId == com.norravia.sellerreputation.FeedbackBindingFields._all) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    scoreBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void handleClick(int _internalCallbackViewId, android.view.View callbackArg_0) {
      // Ids outside 1 to 5 match no case and the click does nothing.
      switch(_internalCallbackViewId) {
        case 1: {
          // onRetryClick != null
          boolean onRetryClickJavaLangObjectNull = false;
          // The field is read into a local before the null check, so the call uses the same value
          // that was checked; a null callback makes the click do nothing.
          kotlin.jvm.functions.Function0 onRetryClick = this.onRetryClick;

          onRetryClickJavaLangObjectNull = (onRetryClick) != (null);
          if (onRetryClickJavaLangObjectNull) {
              onRetryClick.invoke();
          }
          break;
        }
        case 2: {
          // onRetryClick != null
          boolean onRetryClickJavaLangObjectNull = false;
          kotlin.jvm.functions.Function0 onRetryClick = this.onRetryClick;

          onRetryClickJavaLangObjectNull = (onRetryClick) != (null);
          if (onRetryClickJavaLangObjectNull) {
              onRetryClick.invoke();
          }
          break;
        }
        case 3: {
          // onScoreClick != null
          boolean onScoreClickJavaLangObjectNull = false;
          kotlin.jvm.functions.Function0 onScoreClick = this.onScoreClick;

          onScoreClickJavaLangObjectNull = (onScoreClick) != (null);
          if (onScoreClickJavaLangObjectNull) {
              onScoreClick.invoke();
          }
          break;
        }
        case 4: {
          // onSellerClick != null
          boolean onSellerClickJavaLangObjectNull = false;
          kotlin.jvm.functions.Function0 onSellerClick = this.onSellerClick;

          onSellerClickJavaLangObjectNull = (onSellerClick) != (null);
          if (onSellerClickJavaLangObjectNull) {
              onSellerClick.invoke();
          }
          break;
        }
        case 5: {
          // onFeedbackClick != null
          boolean onFeedbackClickJavaLangObjectNull = false;
          kotlin.jvm.functions.Function0 onFeedbackClick = this.onFeedbackClick;

          onFeedbackClickJavaLangObjectNull = (onFeedbackClick) != (null);
          if (onFeedbackClickJavaLangObjectNull) {
              onFeedbackClick.invoke();
          }
          break;
        }
      }
  }

  @Override
  public void setSummary(@Nullable RatingSummary summary) {
    // Storing the summary alone changes no view; the rebind requested here recomputes the card
    // because 0x8 is part of the 0x48 mask.
    this.summary = summary;
    synchronized (this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.summary);
    super.requestRebind();
  }

  @Override
  public void setOnRetryClick(@Nullable kotlin.jvm.functions.Function0 onRetryClick) {
    this.onRetryClick = onRetryClick;
    synchronized (this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.onRetryClick);
    super.requestRebind();
  }

  @Override
  public void setOnScoreClick(@Nullable kotlin.jvm.functions.Function0 onScoreClick) {
    this.onScoreClick = onScoreClick;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.onScoreClick);
    super.requestRebind();
  }

  @Override
  public void setOnFeedbackClick(@Nullable kotlin.jvm.functions.Function0 onFeedbackClick) {
    this.onFeedbackClick = onFeedbackClick;
    synchronized (this) {
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.onFeedbackClick);
    super.requestRebind();
  }

  @Override
  public void setOnSellerClick(@Nullable kotlin.jvm.functions.Function0 onSellerClick) {
    this.onSellerClick = onSellerClick;
    synchronized (this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.onSellerClick);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean summarySuccess = false;
    float scoreCardIconEndMarginSummarySuccessInfoIconMarginLargeInfoIconMargin = 0f;
    float scoreCardPaddingSummarySuccessScoreCardPaddingScoreCardPadding = 0f;
    int scoreCardBackgroundValueSummarySuccessSuccessNormal = 0;
    Rating ratingValue = null;
    RatingSummary summary = this.summary;

    // 0x48 means summary or full rebind. E.g. with no summary, summarySuccess stays false and
    // ratingValue stays null, so the regular padding and margin are used, the color stays 0 and
    // the arrow is hidden.
    if ((dirtyFlags & 0x48L) != 0) {
        if(summary != null) {
          summarySuccess = summary.isSuccess();
          ratingValue = summary.getRating();
        }

        if(summarySuccess) {
            dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
        }
        else {
            dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
        }

        // Dimensions are read in pixels from the views' resources: the large padding and margin
        // when the summary is a success, the regular ones otherwise.
        scoreCardPaddingSummarySuccessScoreCardPaddingScoreCardPadding = this.contentLayout.getResources().getDimension(summarySuccess ? FeedbackDimens.score_card_padding_large : FeedbackDimens.score_card_padding);
        scoreCardIconEndMarginSummarySuccessInfoIconMarginLargeInfoIconMargin = this.subtitleView.getResources().getDimension(summarySuccess ? FeedbackDimens.info_icon_margin_large : FeedbackDimens.info_icon_margin);

        // Takes the card color resource from the rating's level; a null rating or level leaves it
        // at 0.
        if((ratingValue) != (null)) {
          // read summary.getRating().getLevel()
          RatingLevel ratingValueTint = ratingValue.getLevel();

          if((ratingValueTint) != (null)) {
            scoreCardBackgroundValueSummarySuccessSuccessNormal = ratingValueTint.getCardColorRes();
          }
        }
        // A resource id of 0 is kept as 0 instead of being looked up; any other id becomes a
        // resolved color int.
        scoreCardBackgroundValueSummarySuccessSuccessNormal = scoreCardBackgroundValueSummarySuccessSuccessNormal != 0 ? androidx.core.content.ContextCompat.getColor(getRoot().getContext(), scoreCardBackgroundValueSummarySuccessSuccessNormal) : 0;
    }
    // Listeners are set only on a full rebind; later callback changes need no rebinding because
    // handleClick reads the fields when a view is clicked.
    if ((dirtyFlags & 0x40L) != 0) {
      this.infoIcon.setOnClickListener(this.retryListener);
      this.titleView.setOnClickListener(this.titleListener);
      OlxBindingAdapters.applyIntAttribute(this.subtitleView, 8);
      this.contentLayout.setOnClickListener(this.scoreListener);
      this.positiveChip.setOnClickListener(this.positiveListener);
      this.negativeChip.setOnClickListener(this.negativeListener);
    }
    // Applies the values computed above under the same mask, so these views change only when the
    // summary changed or everything was invalidated.
    if ((dirtyFlags & 0x48L) != 0) {
      OlxBindingAdapters.setVisible(this.arrowIcon, summarySuccess);
      androidx.databinding.m.g.g(this.subtitleView, scoreCardIconEndMarginSummarySuccessInfoIconMarginLargeInfoIconMargin);
      androidx.databinding.m.g.d(this.subtitleView, scoreCardIconEndMarginSummarySuccessInfoIconMarginLargeInfoIconMargin);
      androidx.databinding.m.g.f(this.contentLayout, scoreCardPaddingSummarySuccessScoreCardPaddingScoreCardPadding);
      androidx.databinding.m.g.e(this.contentLayout, scoreCardPaddingSummarySuccessScoreCardPaddingScoreCardPadding);
      // Passes the rating, possibly null, to the nested binding, which is executed at the end of
      // this method.
      this.scoreBinding.setRating(ratingValue);
      // Background tint lists exist from API 21, so older devices get no tint on the card.
      if(ViewDataBinding.getBuildSdkInt()>=21) {
        this.contentLayout.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(scoreCardBackgroundValueSummarySuccessSuccessNormal));
      }
    }
    // Runs the nested score binding's pending work in this pass, after it received the rating.
    ViewDataBinding.executeBindingsOn(this.scoreBinding);
  }
}
