/*
 * Binds the error layout. The constructor maps the inflated views into an array of five slots,
 * keeps the root and button, and schedules a full bind. The first executeBindings pass attaches
 * one click listener to the retry button, and a click goes through the handler to handleClick,
 * which looks up the current callback at that moment. setRetryCallback only stores the callback
 * and requests a rebind, so changing it never touches the views.
 */
package com.norravia.sellerreputation.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norravia.sellerreputation.generated.callback.ClickActionHandler;

public class ErrorViewBindingImpl extends ErrorViewBinding implements ClickActionHandler.ClickActionListener {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Bit 0x1 means the callback changed and bit 0x2 means a full rebind; executeBindings reads and
   * clears both under the lock.
   */
  private long dirtyFlags;
  @NonNull private final LinearLayout rootLayout;
  private final View.OnClickListener clickListener;
  static {
    sIncludes = null;
    // Maps the image, title and message view ids to array slots 2 to 4; the constructor reads the
    // root from slot 0 and the button from slot 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.error_image, 2);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.error_title, 3);
    sViewsWithIds.put(com.norravia.sellerreputation.FeedbackLayouts.error_message, 4);
  }

  public ErrorViewBindingImpl(
      @NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private ErrorViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] objArray) {
    super(bindingComponent, view, 0
        , (TextView) objArray[4]
        , (ImageView) objArray[2]
        , (TextView) objArray[3]
        , (Button) objArray[1]
        );
    this.dirtyFlags = -1L;
    this.rootLayout = (LinearLayout) objArray[0];
    this.rootLayout.setTag(null);
    this.retryButton.setTag(null);
    setRootTag(view);
    // Id 1 comes back to handleClick, which ignores it because this binding has a single clickable
    // view.
    this.clickListener = new ClickActionHandler(this, 1);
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

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default :
        return false;
    }
  }

  @Override
  public final void handleClick(int _internalCallbackViewId, android.view.View callbackArg_0) {
      // callback != null
      boolean callbackJavaLangObjectNull = false;
      // The field is copied to a local before the null check, so the call uses the value that was
      // checked; a click before any callback is set does nothing.
      kotlin.jvm.functions.Function0<kotlin.Unit> callback = this.callback;

      callbackJavaLangObjectNull = (callback) != (null);
      if (callbackJavaLangObjectNull) {
          callback.invoke();
      }
  }

  @Override
  public void setRetryCallback(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> retryCallback) {
    this.callback = retryCallback;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.norravia.sellerreputation.FeedbackBindingFields.retryCallback);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    // Only a full rebind attaches the listener; a callback change sets 0x1, which is not tested
    // here, since handleClick reads the callback field at click time.
    if ((dirtyFlags & 0x2L) != 0) {
      this.retryButton.setOnClickListener(this.clickListener);
    }
  }
}
