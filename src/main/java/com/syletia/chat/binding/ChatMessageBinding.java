/*
 * Gives the chat_message layout a binding type with no variables. Callers get an instance from
 * inflate, which goes through the data binding runtime with the default component and casts the
 * result.
 */
package com.syletia.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravia.ui.view.OlxChatMessageView;
import com.syletia.chat.ChatLayouts;

public abstract class ChatMessageBinding extends ViewDataBinding {
  protected ChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OlxChatMessageView chatMessageView) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Uses the process-wide default binding component, so callers with no custom component go
   * through here.
   */
  public static ChatMessageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Deprecated.
   *
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  public static ChatMessageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The runtime builds the concrete binding registered for the chat_message layout id, and the
    // cast relies on it extending this type.
    return (ChatMessageBinding) ViewDataBinding.inflateInternal(inflater, ChatLayouts.chat_message, root, attachToRoot, component);
  }
}
