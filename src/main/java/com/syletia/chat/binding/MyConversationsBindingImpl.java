/*
 * Binds the conversations screen to a view model, a list adapter and a retry callback, with a
 * two-way binding for the selected tab. Observer changes and setters mark bits in dirtyFlags;
 * executeBindings takes and clears them, re-reads only the affected view-model LiveData and
 * re-registers observers at ids 0 to 4. It then writes to the chips, the tab group, the loading
 * views, the list, the refresh spinner and the included error page. Chip titles, icon tint and the
 * tab listener are applied only on a full rebind. When the user picks a chip, tabListener writes
 * the tab back into the view model, and that change returns through observer id 1.
 */
package com.syletia.chat.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.norravia.databinding.OlxBindingAdapters;
import com.norravia.ui.view.OlxIndefiniteProgressBar;
import com.syletia.chat.ChatColors;
import com.syletia.chat.ChatIds;
import com.syletia.chat.ChatLayouts;
import com.syletia.chat.DataBindingVariables;
import com.syletia.chat.database.MyConversationsBoundaryCallback.ConversationLoadState;
import com.syletia.chat.database.PagedConversationModel;
import com.syletia.chat.myconversations.ChatConversationsTab;
import com.syletia.chat.myconversations.MyConversationsViewModel;
import com.syletia.chat.network.models.ConversationError;
import com.syletia.chat.utils.ChatBindingAdapters;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MyConversationsBindingImpl extends MyConversationsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The slot table has 17 entries; the view at slot 1 includes error_page, whose binding lands
    // in slot 11.
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(1, new String[] {"error_page"}, new int[] {11}, new int[] {ChatLayouts.error_page});
    // Views that have ids but no expressions occupy slots 12 to 16.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ChatIds.nested_scroll_view, 12);
    sViewsWithIds.put(ChatIds.tabs_scroll_view, 13);
    sViewsWithIds.put(ChatIds.app_bar, 14);
    sViewsWithIds.put(ChatIds.collapsing_toolbar, 15);
    sViewsWithIds.put(ChatIds.toolbar, 16);
  }

  // views
  private final CoordinatorLayout rootLayout;

  /**
   * Slot 1, the layout that hosts the included error page.
   */
  private final ConstraintLayout constraintRoot;

  // included error page
  private final ErrorPageBinding errorPageBinding;

  // Inverse Binding Event Handlers
  private InverseBindingListener tabListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.tab.getValue()
      com.syletia.chat.myconversations.ChatConversationsTab tabGroupValue = ChatBindingAdapters.getSelectedTab(tabGroup);
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      com.syletia.chat.myconversations.MyConversationsViewModel viewModel = MyConversationsBindingImpl.this.viewModel;

      // With no view model, or a view model with no tab LiveData, the selection is dropped rather
      // than stored.
      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {

        // viewModel.getTab() != null
        boolean viewModelTabJavaLangObjectNull = false;
        // viewModel.getTab()
        androidx.lifecycle.MutableLiveData<com.syletia.chat.myconversations.ChatConversationsTab> viewModelTab = viewModel.getTab();

        viewModelTabJavaLangObjectNull = (viewModelTab) != (null);
        if (viewModelTabJavaLangObjectNull) {

          // setValue notifies the id-1 observer, which marks 0x2 so the next pass pushes the same
          // tab back into the group.
          viewModelTab.setValue(((com.syletia.chat.myconversations.ChatConversationsTab) (tabGroupValue)));
        }
      }
    }
  };

  /**
   * Slot 2; it receives the selected tab and carries tabListener.
   */
  private final ChipGroup tabGroup;

  /**
   * Slot 7, shown while loading.
   */
  private final LinearLayout loadingContainer;

  /**
   * Slot 8, shown while loading together with loadingContainer.
   */
  private final OlxIndefiniteProgressBar progressBar;

  // Dirty bits: 0x1 error, 0x2 tab, 0x4 refreshing, 0x8 load state, 0x10 paged list,
  // 0x20 retryAction, 0x40 adapter, 0x80 viewModel, 0x100 full rebind
  private long dirtyFlags = -1L;

  public MyConversationsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns the views and the included binding by slot index.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private MyConversationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The count 5 matches observer ids 0 to 4, used in onFieldChange and executeBindings.
    super(bindingComponent, root, 5
        , (com.google.android.material.appbar.AppBarLayout) bindings[14]
        , (com.google.android.material.chip.Chip) bindings[3]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[15]
        , (androidx.core.widget.NestedScrollView) bindings[12]
        , (android.widget.HorizontalScrollView) bindings[13]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.ImageButton) bindings[10]
        , (com.google.android.material.chip.Chip) bindings[4]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
        , (androidx.appcompat.widget.Toolbar) bindings[16]
        , (android.widget.ImageButton) bindings[9]
        );
    // Clears the markers that mapBindings used to find these views.
    this.buyingChip.setTag(null);
    this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.constraintRoot.setTag(null);
    this.errorPageBinding = (com.syletia.chat.binding.ErrorPageBinding) bindings[11];
    // Registers the error page as a child binding of this one.
    setContainedBinding(this.errorPageBinding);
    this.tabGroup = (com.google.android.material.chip.ChipGroup) bindings[2];
    this.tabGroup.setTag(null);
    this.loadingContainer = (android.widget.LinearLayout) bindings[7];
    this.loadingContainer.setTag(null);
    this.progressBar = (com.norravia.ui.view.OlxIndefiniteProgressBar) bindings[8];
    this.progressBar.setTag(null);
    this.conversationsList.setTag(null);
    this.filterButton.setTag(null);
    this.sellingChip.setTag(null);
    this.refreshLayout.setTag(null);
    this.backButton.setTag(null);
    setRootTag(root);
    // Leaves only the full-rebind bit set, so the first pass applies titles, tint and the tab
    // listener along with everything else.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x100 is part of every mask in executeBindings, so setting it alone rebinds every view.
        dirtyFlags = 0x100L;
    }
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
    // Work still queued in the included page counts as pending here too.
    if (errorPageBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so that the included page observes with the same owner as this binding.
    errorPageBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Observer ids: 0 error, 1 tab, 2 refreshing, 3 load state, 4 conversation list. Id n sets
    // dirty bit 1 << n, so id 2 sets 0x4. Returning true schedules a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeError((androidx.lifecycle.MediatorLiveData<ConversationError>) object, fieldId);
      case 1 :
        return onChangeTab((androidx.lifecycle.MutableLiveData<com.syletia.chat.myconversations.ChatConversationsTab>) object, fieldId);
      case 2 :
        return onChangeRefreshing((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeState((androidx.lifecycle.LiveData<ConversationLoadState>) object, fieldId);
      case 4 :
        return onChangePagedList((androidx.lifecycle.LiveData<i.p.h_2<com.syletia.chat.database.PagedConversationModel>>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeError(androidx.lifecycle.MediatorLiveData<ConversationError> ViewModelError, int fieldId) {
    // Only whole-object notifications (_all) mark the error dirty; other field ids are ignored.
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTab(androidx.lifecycle.MutableLiveData<ChatConversationsTab> ViewModelTab, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRefreshing(androidx.lifecycle.MediatorLiveData<Boolean> ViewModelRefreshing, int fieldId) {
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
  private boolean onChangePagedList(androidx.lifecycle.LiveData<i.p.h_2<PagedConversationModel>> ViewModelPagedList, int fieldId) {
    if (fieldId == DataBindingVariables._all) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> Adapter) {
    // 0x40 is outside 0x19f, so a new adapter causes no view-model reads; only the step under
    // 0x140 runs.
    this.adapter = Adapter;
    synchronized(this) {
        dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(DataBindingVariables.adapter);
    super.requestRebind();
  }
  @Override
  public void setRetryAction(Function0<Unit> RetryAction) {
    // The callback is stored before 0x20 is set, so the pass that picks up the bit reads the new
    // callback.
    this.retryAction = RetryAction;
    synchronized(this) {
        dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(DataBindingVariables.retryAction);
    super.requestRebind();
  }
  @Override
  public void setViewModel(com.syletia.chat.myconversations.MyConversationsViewModel ViewModel) {
    // Every view-model read mask includes 0x80, so a new model re-fetches all five LiveData and
    // moves the observers to them.
    this.viewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(DataBindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes the bits and clears them under the lock, so changes that arrive during the pass
    // trigger another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Function0<Unit> retryAction = this.retryAction;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
    MyConversationsViewModel viewModel = this.viewModel;
    int iconColor = 0;
    String buyingTitle = null;
    String sellingTitle = null;
    ConversationError errorValue = null;
    ChatConversationsTab tabValue = null;
    boolean refreshing = false;
    boolean stateLoading = false;
    boolean stateError = false;
    boolean stateEmpty = false;
    i.p.h_2<PagedConversationModel> pagedListValue = null;

    // Tab titles and icon color depend on no variable, so they are read only on a full rebind,
    // such as right after construction or invalidateAll.
    if ((dirtyFlags & 0x100L) != 0) {
      // read the tab titles and the button color once per full rebind
      int buyingTitleRes = ChatConversationsTab.BUYING.getTitleRes();
      iconColor = ChatColors.toolbarIcon;
      int sellingTitleRes = ChatConversationsTab.SELLING.getTitleRes();
      buyingTitle = getRoot().getContext().getString(buyingTitleRes);
      sellingTitle = getRoot().getContext().getString(sellingTitleRes);
    }
    // 0x19f leaves out 0x20 and 0x40; a new retry callback or adapter alone needs no view-model
    // reads.
    if ((dirtyFlags & 0x19fL) != 0) {
      if ((dirtyFlags & 0x181L) != 0) {
        LiveData<ConversationError> viewModelError = null;
        if (viewModel != null) {
          // read viewModel.getError()
          viewModelError = viewModel.getError();
        }
        // Moves the id-0 observer to this LiveData, or removes it when the LiveData is null.
        updateLiveDataRegistration(0, viewModelError);

        if (viewModelError != null) {
          // read viewModel.getError().getValue()
          errorValue = viewModelError.getValue();
        }
      }
      if ((dirtyFlags & 0x182L) != 0) {
        LiveData<ChatConversationsTab> viewModelTab = null;
        if (viewModel != null) {
          // read viewModel.getTab()
          viewModelTab = viewModel.getTab();
        }
        // Registering the tab LiveData is what brings tabListener's write back into this binding.
        updateLiveDataRegistration(1, viewModelTab);

        if (viewModelTab != null) {
          // read viewModel.getTab().getValue()
          tabValue = viewModelTab.getValue();
        }
      }
      // Example: a refreshing change sets 0x4, and among these masks only 0x184 matches it, so
      // only this LiveData is re-read.
      if ((dirtyFlags & 0x184L) != 0) {
        LiveData<Boolean> viewModelRefreshing = null;
        if (viewModel != null) {
          // read viewModel.getRefreshing()
          viewModelRefreshing = viewModel.getRefreshing();
        }
        // A missing model, a missing LiveData or a null value unboxes to false, which stops the
        // spinner.
        updateLiveDataRegistration(2, viewModelRefreshing);

        // read safeUnbox(viewModel.getRefreshing().getValue())
        refreshing = ViewDataBinding.safeUnbox(viewModelRefreshing != null ? viewModelRefreshing.getValue() : null);
      }
      if ((dirtyFlags & 0x188L) != 0) {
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

        // A null state fails all three checks, leaving all three flags false.
        stateLoading = stateValue instanceof ConversationLoadState.LoadingState;
        stateError = stateValue instanceof ConversationLoadState.ErrorState;
        stateEmpty = stateValue instanceof ConversationLoadState.EmptyState;
      }
      if ((dirtyFlags & 0x190L) != 0) {
        LiveData<i.p.h_2<PagedConversationModel>> viewModelConversations = null;
        if (viewModel != null) {
          // read viewModel.getConversations()
          viewModelConversations = viewModel.getConversations();
        }
        // Moves the id-4 observer to the conversations LiveData, or removes it when that is null.
        updateLiveDataRegistration(4, viewModelConversations);

        if (viewModelConversations != null) {
          // read viewModel.getConversations().getValue()
          pagedListValue = viewModelConversations.getValue();
        }
      }
    }
    // Runs on a full rebind only. setSelectedTabChanged attaches tabListener, and both icon
    // buttons get the same tint.
    if ((dirtyFlags & 0x100L) != 0) {
      TextViewBindingAdapter.setText(this.buyingChip, buyingTitle);
      ChatBindingAdapters.setSelectedTabChanged(this.tabGroup, tabListener);
      ChatBindingAdapters.setTint(this.filterButton, iconColor);
      TextViewBindingAdapter.setText(this.sellingChip, sellingTitle);
      ChatBindingAdapters.setTint(this.backButton, iconColor);
    }
    // Each write uses the same mask as its read, so a default null or false never overwrites a
    // view whose input did not change.
    if ((dirtyFlags & 0x181L) != 0) {
      this.errorPageBinding.setError(errorValue);
    }
    if ((dirtyFlags & 0x120L) != 0) {
      this.errorPageBinding.setRetryAction(retryAction);
    }
    // The tab is null when the model or the tab LiveData is missing, and that null is passed to
    // the group as is.
    if ((dirtyFlags & 0x182L) != 0) {
      ChatBindingAdapters.setSelectedTab(this.tabGroup, tabValue);
    }
    // Example: LoadingState shows loadingContainer and progressBar and hides the list. ErrorState
    // or EmptyState hides all three, and a null or other state shows only the list.
    if ((dirtyFlags & 0x188L) != 0) {
      OlxBindingAdapters.setVisible(this.loadingContainer, stateLoading);
      OlxBindingAdapters.setVisible(this.progressBar, stateLoading);
      OlxBindingAdapters.setVisible(this.conversationsList, !stateLoading && !stateError && !stateEmpty);
    }
    if ((dirtyFlags & 0x190L) != 0) {
      ChatBindingAdapters.submitList(this.conversationsList, pagedListValue);
    }
    // When both bits are dirty, as on the first pass, the list is submitted before the adapter is
    // attached.
    if ((dirtyFlags & 0x140L) != 0) {
      this.conversationsList.setAdapter(adapter);
    }
    if ((dirtyFlags & 0x184L) != 0) {
      this.refreshLayout.setRefreshing(refreshing);
    }
    // Runs the included page's bindings last, so they use the error and callback set above in the
    // same pass.
    ViewDataBinding.executeBindingsOn(this.errorPageBinding);
  }
}
