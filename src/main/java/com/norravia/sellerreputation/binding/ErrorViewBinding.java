/*
 * Abstract data-binding holder for the error layout: it keeps the retry button and a nullable
 * retry callback, and leaves storing the callback and scheduling rebinds to a subclass through
 * setRetryCallback.
 */
package com.norravia.sellerreputation.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ErrorViewBinding extends ViewDataBinding {

  /**
   * Stays null until setRetryCallback runs; the implementation in this package reads it only when
   * the button is clicked.
   */
  @Nullable
  protected kotlin.jvm.functions.Function0<kotlin.Unit> callback;

  @NonNull
  public final Button retryButton;

  protected ErrorViewBinding(
              Object _bindingComponent,
              View _root,
              int _localFieldCount,
              TextView errorMessageView,
              ImageView errorView,
              TextView titleView,
              Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
  }

  public abstract void setRetryCallback(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> retryCallback);

}
