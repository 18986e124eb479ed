/*
 * Binds the chat list layout to a conversations view model and a retry callback. Each input owns
 * one bit in dirtyFlags: observer changes arrive through onFieldChange and the setters mark their
 * own bits. executeBindings takes and clears the bits, re-reads only the affected view-model
 * values and moves the observers to them. It then writes to the toolbar title, the status text,
 * the list, the progress bar, the empty container, the refresh spinner and the included error
 * page. The error page binding follows invalidation, pending checks and the lifecycle owner, and
 * it runs its own bindings at the end of each pass.
 */
package com.syletia.chat.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.norravia.databinding.OlxBindingAdapters;
import com.norravia.ui.view.OlxIndefiniteProgressBar;
import com.syletia.chat.ChatIds;
import com.syletia.chat.ChatLayouts;
import com.syletia.chat.DataBindingVariables;
import com.syletia.chat.database.MyConversationsBoundaryCallback.ConversationLoadState;
import com.syletia.chat.myconversations.MyConversationsViewModel;
import com.syletia.chat.network.models.ConversationError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ChatListBindingImpl extends ChatListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The slot table has 12 entries; the view at slot 1 includes the error_page layout, whose
    // binding lands in slot 8.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(1, new String[] {"error_page"}, new int[] {8}, new int[] {ChatLayouts.error_page});
    // Views that have ids but no expressions map to slots 9 to 11, so the constructor can pick
    // them up by index.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ChatIds.nested_scroll_view, 9);
    sViewsWithIds.put(ChatIds.app_bar, 10);
    sViewsWithIds.put(ChatIds.toolbar, 11);
  }

  // views
  private final CoordinatorLayout rootLayout;

  /**
   * Slot 1, the container that hosts the included error page.
   */
  private final FrameLayout contentFrame;

  // included error page
  private final ErrorPageBinding errorPageBinding;

  /**
   * Slot 4, shown only while the load state is empty.
   */
  private final LinearLayout contentContainer;

  /**
   * Slot 5, shown only while the load state is loading.
   */
  private final OlxIndefiniteProgressBar progressBar;

  // Dirty bits: 0x1 error, 0x2 refreshing, 0x4 title res, 0x8 load state, 0x10 hidden,
  // 0x20 retryAction, 0x40 viewModel, 0x80 full rebind
  private long dirtyFlags = -1L;

  public ChatListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the inflated tree once and returns the views and the included binding by
    // slot index.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ChatListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The count 5 matches observer ids 0 to 4, which onFieldChange and the registration calls in
    // executeBindings use.
    super(bindingComponent, root, 5
        , (com.google.android.material.appbar.AppBarLayout) bindings[10]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
        , (androidx.core.widget.NestedScrollView) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[11]
        );
    // Clears the markers that mapBindings used to find these views.
    this.collapsingToolbar.setTag(null);
    this.statusText.setTag(null);
    this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentFrame = (android.widget.FrameLayout) bindings[1];
    this.contentFrame.setTag(null);
    this.errorPageBinding = (com.syletia.chat.binding.ErrorPageBinding) bindings[8];
    // Registers the error page as a child binding of this one.
    setContainedBinding(this.errorPageBinding);
    this.contentContainer = (android.widget.LinearLayout) bindings[4];
    this.contentContainer.setTag(null);
    this.progressBar = (com.norravia.ui.view.OlxIndefiniteProgressBar) bindings[5];
    this.progressBar.setTag(null);
    this.listView.setTag(null);
    this.refreshLayout.setTag(null);
    // Tags the root with this binding so it can be looked up from the view later.
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs: 0x80 alone matches every mask in executeBindings, so other
        // bits would add nothing.
        dirtyFlags = 0x80L;
    }
    // The child keeps its own dirty bits, so it has to be invalidated separately.
    errorPageBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reads the bits under the same lock that every writer uses.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Work still queued in the included page counts as pending for this binding too.
    if (errorPageBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so that the included page observes its LiveData with the same owner as this
    // binding.
    errorPageBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the id given to updateLiveDataRegistration or updateRegistration: 0 error, 1
    // refreshing, 2 title res, 3 load state, 4 hidden. Returning true asks the runtime to schedule
    // a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeError((androidx.lifecycle.MediatorLiveData<ConversationError>) object, fieldId);
      case 1 :
        return onChangeRefreshing((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeTitleRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeState((androidx.lifecycle.LiveData<ConversationLoadState>) object, fieldId);
      case 4 :
        return onChangeHidden((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }

  private boolean onChangeError(androidx.lifecycle.MediatorLiveData<ConversationError> ViewModelError, int fieldId) {
    // Only whole-object notifications (_all) mark the error dirty; any other field id is ignored
    // and requests no rebind.
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRefreshing(androidx.lifecycle.MediatorLiveData<Boolean> ViewModelRefreshing, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTitleRes(androidx.lifecycle.MutableLiveData<Integer> ViewModelTitleRes, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeState(androidx.lifecycle.LiveData<ConversationLoadState> ViewModelState, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeHidden(androidx.databinding.ObservableBoolean ViewModelHidden, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setRetryAction(Function0<Unit> RetryAction) {
    // The callback is stored before 0x20 is set, so a pass that picks up the bit reads the new
    // callback.
    this.retryAction = RetryAction;
    synchronized(this) {
        dirtyFlags |= 0x20L;
    }
    // Notifies property observers; requestRebind then schedules executeBindings instead of running
    // it now.
    notifyPropertyChanged(DataBindingVariables.retryAction);
    super.requestRebind();
  }
  @Override
  public void setViewModel(com.syletia.chat.myconversations.MyConversationsViewModel ViewModel) {
    // Every view-model read mask includes 0x40. Example: swapping models sets 0x40, and 0x40 &
    // 0xc8 is nonzero, so the load state LiveData is fetched from the new model and re-registered
    // in place of the old one.
    this.viewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(DataBindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Takes the bits and clears them under the lock, so a change that arrives mid-pass sets fresh
    // bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Function0<Unit> retryAction = this.retryAction;
    MyConversationsViewModel viewModel = this.viewModel;
    ConversationError errorValue = null;
    String title = null;
    boolean stateLoading = false;
    boolean stateError = false;
    boolean stateEmpty = false;
    boolean statusVisible = false;
    boolean refreshing = false;

    // 0xdf is every bit except 0x20; a new retry callback alone needs no view-model reads.
    if ((dirtyFlags & 0xdfL) != 0) {
      // Example: a new error value sets 0x1. 0x1 & 0xc1 is nonzero, but 0x1 masked with 0xc2,
      // 0xc4, 0xc8 or 0xd0 is zero, so only this block runs.
      if ((dirtyFlags & 0xc1L) != 0) {
        LiveData<ConversationError> viewModelError = null;
        if (viewModel != null) {
          // read viewModel.getError()
          viewModelError = viewModel.getError();
        }
        // Moves the id-0 observer to this LiveData, or removes it when the LiveData is null, so a
        // replaced model stops driving this binding.
        updateLiveDataRegistration(0, viewModelError);

        if (viewModelError != null) {
          // read viewModel.getError().getValue()
          errorValue = viewModelError.getValue();
        }
      }
      if ((dirtyFlags & 0xc2L) != 0) {
        LiveData<Boolean> viewModelRefreshing = null;
        if (viewModel != null) {
          // read viewModel.getRefreshing()
          viewModelRefreshing = viewModel.getRefreshing();
        }
        // A missing model, a missing LiveData or a null value unboxes to false, which stops the
        // spinner.
        updateLiveDataRegistration(1, viewModelRefreshing);

        // read safeUnbox(viewModel.getRefreshing().getValue())
        refreshing = ViewDataBinding.safeUnbox(viewModelRefreshing != null ? viewModelRefreshing.getValue() : null);
      }
      if ((dirtyFlags & 0xc4L) != 0) {
        LiveData<Integer> viewModelTitleRes = null;
        if (viewModel != null) {
          // read viewModel.getTitleRes()
          viewModelTitleRes = viewModel.getTitleRes();
        }
        updateLiveDataRegistration(2, viewModelTitleRes);

        // read safeUnbox(viewModel.getTitleRes().getValue())
        int titleRes = ViewDataBinding.safeUnbox(viewModelTitleRes != null ? viewModelTitleRes.getValue() : null);
        // read getRoot().getContext().getString(titleRes)
        title = getRoot().getContext().getString(titleRes);
      }
      if ((dirtyFlags & 0xc8L) != 0) {
        LiveData<ConversationLoadState> viewModelState = null;
        if (viewModel != null) {
          // read viewModel.getLoadState()
          viewModelState = viewModel.getLoadState();
        }
        updateLiveDataRegistration(3, viewModelState);

        ConversationLoadState stateValue = null;
        if (viewModelState != null) {
          // read viewModel.getLoadState().getValue()
          stateValue = viewModelState.getValue();
        }

        // A null state fails all three instanceof checks, so all three flags stay false.
        stateLoading = stateValue instanceof ConversationLoadState.LoadingState;
        stateError = stateValue instanceof ConversationLoadState.ErrorState;
        stateEmpty = stateValue instanceof ConversationLoadState.EmptyState;
      }
      if ((dirtyFlags & 0xd0L) != 0) {
        ObservableBoolean viewModelHidden = null;
        if (viewModel != null) {
          // read viewModel.getHidden()
          viewModelHidden = viewModel.getHidden();
        }
        // Uses updateRegistration rather than the LiveData variant because hidden is an
        // ObservableBoolean. A missing model or flag counts as not hidden, so the status text
        // shows.
        updateRegistration(4, viewModelHidden);

        // read !(viewModel.getHidden().get())
        statusVisible = !(viewModelHidden != null ? viewModelHidden.get() : false);
      }
    }
    // Each write uses the same mask as its read, so a default null or false never overwrites a
    // view whose input did not change.
    if ((dirtyFlags & 0xc4L) != 0) {
      this.collapsingToolbar.setTitle(title);
    }
    if ((dirtyFlags & 0xd0L) != 0) {
      OlxBindingAdapters.setVisible(this.statusText, statusVisible);
    }
    // 0xa0 is retryAction plus full rebind; the view model plays no part in the callback.
    if ((dirtyFlags & 0xa0L) != 0) {
      this.errorPageBinding.setRetryAction(retryAction);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
      this.errorPageBinding.setError(errorValue);
    }
    // Example: EmptyState shows only the container, and LoadingState shows only the progress bar.
    // ErrorState hides all three views, and a null or other state shows only the list.
    if ((dirtyFlags & 0xc8L) != 0) {
      OlxBindingAdapters.setVisible(this.contentContainer, stateEmpty);
      OlxBindingAdapters.setVisible(this.progressBar, stateLoading);
      OlxBindingAdapters.setVisible(this.listView, !stateLoading && !stateError && !stateEmpty);
    }
    if ((dirtyFlags & 0xc2L) != 0) {
      this.refreshLayout.setRefreshing(refreshing);
    }
    // Runs the included page's bindings last, so they use the error and callback set just above in
    // the same pass.
    ViewDataBinding.executeBindingsOn(this.errorPageBinding);
  }
}
