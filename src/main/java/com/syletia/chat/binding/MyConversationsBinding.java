/*
 * Declares the binding contract for the conversations screen, with buying and selling chips, a
 * filter button, a back button, a refresh layout and a conversations list exposed as final fields.
 * It holds three bindable variables: a retry callback, a list adapter and a conversations view
 * model. A subclass applies them to the views. Callers get an instance from inflate, which
 * inflates the my_conversations layout through the data binding runtime, and then call the three
 * abstract setters, each of which schedules a rebind in the subclass.
 */
package com.syletia.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.Chip;
import com.syletia.chat.ChatLayouts;
import com.syletia.chat.myconversations.MyConversationsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class MyConversationsBinding extends ViewDataBinding {
  public final Chip buyingChip;

  public final NestedScrollView scrollView;

  public final RecyclerView conversationsList;

  public final ImageButton filterButton;

  public final Chip sellingChip;

  public final SwipeRefreshLayout refreshLayout;

  public final ImageButton backButton;

  /**
   * Handed on to the included error page by the subclass.
   */
  protected Function0<Unit> retryAction;

  /**
   * Attached to conversationsList by the subclass when this changes or on a full rebind.
   */
  protected RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

  /**
   * Source of the tab, error, refresh, load state and conversation values, and the target of the
   * tab write-back.
   */
  protected MyConversationsViewModel viewModel;

  /**
   * The subclass passes in views it has already mapped; only seven of them are kept as public
   * fields.
   */
  protected MyConversationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, Chip buyingChip, CollapsingToolbarLayout collapsingToolbar,
      NestedScrollView scrollView, HorizontalScrollView horizontalScrollView,
      RecyclerView conversationsList, ImageButton filterButton, Chip sellingChip,
      SwipeRefreshLayout refreshLayout, Toolbar toolbar, ImageButton backButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyingChip = buyingChip;
    this.scrollView = scrollView;
    this.conversationsList = conversationsList;
    this.filterButton = filterButton;
    this.sellingChip = sellingChip;
    this.refreshLayout = refreshLayout;
    this.backButton = backButton;
  }

  public static MyConversationsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers with no custom component go
    // through here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Deprecated.
   *
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  public static MyConversationsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The runtime builds the concrete binding registered for the my_conversations layout id, and
    // the cast relies on it extending this type.
    return (MyConversationsBinding) ViewDataBinding.inflateInternal(inflater, ChatLayouts.my_conversations, root, attachToRoot, component);
  }

  public abstract void setRetryAction(Function0<Unit> retryAction);

  /**
   * Setting the adapter touches no view-model values in the subclass; it only re-attaches the list
   * adapter.
   */
  public abstract void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter);

  public abstract void setViewModel(MyConversationsViewModel viewModel);
}
