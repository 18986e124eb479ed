// Stand-in for the AndroidX data-binding runtime (androidx.databinding:databinding-runtime, not served):
// the default component and the binding kept on a bound layout's root.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    private DataBindingUtil() {
    }

    /** The app sets no default component, so the bindings are made without one. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /** The binding whose root is {@code view}, or null when the view is no bound root. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
