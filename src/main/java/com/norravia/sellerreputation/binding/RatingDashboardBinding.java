/*
 * Binds the ratings dashboard screen to RatingDashboardViewModel. It observes the model's state
 * LiveData and, for each state value, shows at most one of the list, the empty text, the included
 * error view or the progress bar. It also hands the error view a retry action that calls reload on
 * the model. setViewModel and state changes only set dirty bits and request a rebind.
 * executeBindings later reads and clears those bits, computes the visibilities and then runs the
 * nested error binding in the same pass.
 */
package com.norravia.sellerreputation.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.norravia.databinding.OlxBindingAdapters;
import com.norravia.sellerreputation.ratings.ui.RatingDashboardViewModel;
import com.norravia.sellerreputation.ratings.ui.RatingDashboardViewState;
import com.norravia.ui.view.OlxIndefiniteProgressBar;

public class RatingDashboardBinding extends AbstractRatingDashboardBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Bits: 0x1 the state LiveData fired, 0x2 a new view model, 0x4 a full rebind; 0x8 (not Loaded)
   * and 0x10 (Loaded) are set only on the local copy inside executeBindings.
   */
  private long dirtyFlags;
  @NonNull private final ConstraintLayout rootLayout;
  @NonNull private final ErrorViewBinding errorView;
  @NonNull private final OlxIndefiniteProgressBar progressBar;
  @Nullable private RatingDashboardBinding.ReloadAction reloadAction;

  static {
    // Five slots: root at 0, list at 1, empty text at 2, progress bar at 3 and the included error
    // layout at 4, nested under the root.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(
        0, new String[] {"view_error"}, new int[] {4}, new int[] {com.norravia.sellerreputation.FeedbackLayoutRes.view_error});
    sViewsWithIds = null;
  }

  public RatingDashboardBinding(
      @NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private RatingDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] objArray) {
    super(bindingComponent, view, 1
        , (RecyclerView) objArray[1]
        , (TextView) objArray[2]
        );
    this.dirtyFlags = -1L;
    this.recyclerView.setTag(null);
    this.emptyView.setTag(null);
    this.rootLayout = (ConstraintLayout) objArray[0];
    this.rootLayout.setTag(null);
    this.errorView = (ErrorViewBinding) objArray[4];
    // Marks the error binding as contained in this one; this class also forwards invalidateAll,
    // setLifecycleOwner and pending checks to it.
    setContainedBinding(this.errorView);
    this.progressBar = (OlxIndefiniteProgressBar) objArray[3];
    this.progressBar.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (errorView.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 4;
    }
    errorView.invalidateAll();
    requestRebind();
  }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onStateChanged((LiveData<RatingDashboardViewState>) object, fieldId);
    }
    return false;
  }

  private boolean onStateChanged(LiveData<RatingDashboardViewState> state, int fieldId) {
    // Only a whole-object change notification marks the state dirty; any other field id is
    // reported as not handled.
    if (fieldId == com.norravia.sellerreputation.FeedbackBindingFields._all) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * A lifecycle owner is what lets the LiveData observation start, for this binding and for the
   * nested error binding.
   */
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    errorView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(@Nullable RatingDashboardViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean viewModelStateInitialLoading = false;
    boolean viewModelStateEmpty = false;
    boolean viewModelStateLoaded = false;
    boolean viewModelStateError = false;
    boolean viewModelStateReloading = false;
    boolean listVisible = false;
    RatingDashboardViewModel ViewModel = this.viewModel;
    LiveData<RatingDashboardViewState> viewModelState1 = null;
    RatingDashboardViewState viewModelState2 = null;
    RatingDashboardBinding.ReloadAction viewModelIOlxSellerReputationRatinRatingDashboardView = null;

    // Any of the three input bits recomputes the state. E.g. a new view model whose state holds
    // Reloading: Loaded is false, so 0x8 is set, and the later check makes the list visible while
    // the empty text, error and progress stay hidden.
    if ((dirtyFlags & 0x7L) != 0) {
        if (ViewModel != null) {
          // read ViewModel.state
          viewModelState1 = ViewModel.getState();
        }
        // Passing null, when there is no view model or no state, drops the previous observation.
        updateLiveDataRegistration(0, viewModelState1);

        if (viewModelState1 != null) {
          // read ViewModel.state.getValue()
          viewModelState2 = viewModelState1.getValue();
        }

        viewModelStateError = (viewModelState2) == (RatingDashboardViewState.Error);
        viewModelStateEmpty = (viewModelState2) == (RatingDashboardViewState.Empty);
        viewModelStateInitialLoading = (viewModelState2) == (RatingDashboardViewState.InitialLoading);
        viewModelStateLoaded = (viewModelState2) == (RatingDashboardViewState.Loaded);
        if(viewModelStateLoaded) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
        // The retry action depends only on the view model, so it is rebuilt just for a new view
        // model or a full rebind; one ReloadAction instance is reused and pointed at the current
        // model.
        if ((dirtyFlags & 0x6L) != 0) {
            if (ViewModel != null) {
                if (this.reloadAction == null) {
                    this.reloadAction = new ReloadAction();
                }
                viewModelIOlxSellerReputationRatinRatingDashboardView = this.reloadAction.withViewModel(ViewModel);
            }
        }
    }
    // the Reloading state is only checked when the state is not Loaded
    if ((dirtyFlags & 0x8L) != 0) {
        viewModelStateReloading = (viewModelState2) == (RatingDashboardViewState.Reloading);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // With no view model the state is null, every comparison is false and all four views are
        // hidden.
        listVisible = viewModelStateLoaded ? true : viewModelStateReloading;

        OlxBindingAdapters.setVisible(this.recyclerView, listVisible);
        OlxBindingAdapters.setVisible(this.emptyView, viewModelStateEmpty);
        OlxBindingAdapters.setVisible(this.errorView.getRoot(), viewModelStateError);
        OlxBindingAdapters.setVisible(this.progressBar, viewModelStateInitialLoading);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // Null when there is no view model, which leaves the error view's retry button doing
        // nothing.
        this.errorView.setRetryCallback(viewModelIOlxSellerReputationRatinRatingDashboardView);
    }
    // Runs the nested binding now so the new callback takes effect in this same pass.
    ViewDataBinding.executeBindingsOn(this.errorView);
  }
  // Listener Stub Implementations

  public static class ReloadAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    private RatingDashboardViewModel value;

    @Override
    public kotlin.Unit invoke() {
      // Only reached when withViewModel received a non-null model, because otherwise the action is
      // not handed out.
      value.reload();
      return null;
    }

    // returns null when there is no view model to reload
    public RatingDashboardBinding.ReloadAction withViewModel(RatingDashboardViewModel value) {
      this.value = value;
      return ((value) == (null))?null:this;
    }
  }

}
