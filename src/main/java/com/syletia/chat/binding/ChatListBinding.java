/*
 * Declares the binding contract for the chat list screen. It exposes the toolbar, the scroll view,
 * the status text, the list and the refresh layout as final fields. It also holds two bindable
 * variables, a retry callback and a conversations view model, which a subclass pushes into those
 * views. Callers get an instance from inflate, which inflates the chat_list layout through the
 * data binding runtime, and then set both variables.
 */
package com.syletia.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syletia.chat.ChatLayouts;
import com.syletia.chat.myconversations.MyConversationsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class ChatListBinding extends ViewDataBinding {
  public final CollapsingToolbarLayout collapsingToolbar;

  public final NestedScrollView scrollView;

  public final TextView statusText;

  public final RecyclerView listView;

  public final SwipeRefreshLayout refreshLayout;

  public final Toolbar toolbar;

  /**
   * Read by the subclass on each binding pass and handed to the included error page.
   */
  protected Function0<Unit> retryAction;

  /**
   * Source of every observed value; the subclass re-reads its LiveData whenever this is replaced.
   */
  protected MyConversationsViewModel viewModel;

  /**
   * The subclass passes in views it has already mapped, and this constructor keeps six of them as
   * public fields.
   */
  protected ChatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar,
      NestedScrollView scrollView, TextView statusText, RecyclerView listView,
      SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsingToolbar = collapsingToolbar;
    this.scrollView = scrollView;
    this.statusText = statusText;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  public static ChatListBinding inflate(LayoutInflater inflater,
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
  public static ChatListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The runtime builds the concrete binding registered for the chat_list layout id, and the cast
    // relies on that binding extending this type.
    return (ChatListBinding) ViewDataBinding.inflateInternal(inflater, ChatLayouts.chat_list, root, attachToRoot, component);
  }

  /**
   * The subclass stores the callback, marks it dirty and schedules a rebind rather than binding at
   * once.
   */
  public abstract void setRetryAction(Function0<Unit> retryAction);

  public abstract void setViewModel(MyConversationsViewModel viewModel);
}
