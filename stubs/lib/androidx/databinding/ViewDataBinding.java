// Stand-in for the AndroidX data-binding runtime (androidx.databinding:databinding-runtime, not served):
// the base of the generated *Binding/*BindingImpl classes. It inflates a bound layout and creates its
// Impl, finds the views by their "binding_N" tags and the ids the Impl names, keeps the binding on its
// root, observes LiveData and Observable fields, and runs the Impl's executeBindings when it is dirty.
package androidx.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike the AndroidX runtime, which finds binding classes through its generated mapper and tags
 * each bound root with its binding, this stub learns binding classes from the class that calls
 * inflate or from the layout's name, keeps bound roots in a weak map, and holds its observers
 * strongly rather than through weak listeners.
 */
public abstract class ViewDataBinding implements Observable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();
    /** Layout id to the binding class that binds it, learnt from the classes that inflate it. */
    private static final Map<Integer, Class<?>> LAYOUT_BINDINGS = new HashMap<>();

    private final View mRoot;
    private final Object mBindingComponent;
    private final Object[] mLocalFieldObservers;
    private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
    /**
     * This runs the bindings at once; the AndroidX runtime clears the pending flag here and waits
     * until the root is attached to a window, while this stub clears the flag in
     * executeBindingsInternal.
     */
    private final Runnable mRebindRunnable = this::executePendingBindings;
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;
    private LifecycleEventObserver mStartObserver;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLocalFieldObservers = new Object[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the bindings now if anything is dirty (this binding's or a contained one's). */
    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
            return;
        }
        executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        mPendingRebind = false;
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Schedules executePendingBindings on the root's thread; waits for a started lifecycle owner. */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mLifecycleOwner != null
                && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return; // the start observer rebinds
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // AndroidX posts the rebind as a Choreographer frame callback on newer platforms; this
        // stub always uses View.post.
        mRoot.post(mRebindRunnable);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mStartObserver != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mStartObserver);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            mStartObserver = (source, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    executePendingBindings();
                }
            };
            lifecycleOwner.getLifecycle().addObserver(mStartObserver);
        }
        for (int i = 0; i < mLocalFieldObservers.length; i++) {
            if (mLocalFieldObservers[i] instanceof LiveDataListener) {
                ((LiveDataListener) mLocalFieldObservers[i]).observe();
            }
        }
    }

    protected void setContainedBinding(ViewDataBinding binding) {
        if (binding != null) {
            binding.mContainingBinding = this;
        }
    }

    /**
     * AndroidX stores the binding as a tag on the view itself; here it goes into a weak map
     * instead.
     */
    protected void setRootTag(View view) {
        ROOT_BINDINGS.put(view, this);
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : ROOT_BINDINGS.get(view);
    }

    // Observable: the generated setters announce their variable (a BR id) here.

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    // Local fields: LiveData and Observable values the Impl reads in executeBindings.

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        Object current = mLocalFieldObservers[localFieldId];
        if (current instanceof LiveDataListener && ((LiveDataListener) current).target == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        // With null and nothing registered this still returns true; AndroidX returns what
        // unregisterFrom reports, which is false when no observer was set.
        if (observable == null) {
            return true;
        }
        LiveDataListener listener = new LiveDataListener(localFieldId, observable);
        mLocalFieldObservers[localFieldId] = listener;
        listener.observe();
        return true;
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Object current = mLocalFieldObservers[localFieldId];
        if (current instanceof PropertyListener && ((PropertyListener) current).target == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        // As in updateLiveDataRegistration, null with nothing registered returns true here, where
        // AndroidX returns false.
        if (observable == null) {
            return true;
        }
        PropertyListener listener = new PropertyListener(localFieldId, observable);
        mLocalFieldObservers[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    private boolean unregisterFrom(int localFieldId) {
        Object current = mLocalFieldObservers[localFieldId];
        mLocalFieldObservers[localFieldId] = null;
        if (current instanceof LiveDataListener) {
            LiveDataListener listener = (LiveDataListener) current;
            listener.target.removeObserver(listener);
            return true;
        }
        if (current instanceof PropertyListener) {
            PropertyListener listener = (PropertyListener) current;
            listener.target.removeOnPropertyChangedCallback(listener);
            return true;
        }
        return false;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Holds this binding strongly; AndroidX's listeners reach the binding only through a weak
     * reference.
     */
    private final class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> target;
        private LifecycleOwner observedWith;

        LiveDataListener(int localFieldId, LiveData<?> target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        /** LiveData is observed only with a lifecycle owner, as the runtime does. */
        @SuppressWarnings("unchecked")
        void observe() {
            if (observedWith == mLifecycleOwner) {
                return;
            }
            target.removeObserver(this);
            observedWith = mLifecycleOwner;
            if (mLifecycleOwner != null) {
                ((LiveData<Object>) target).observe(mLifecycleOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, target, 0);
        }
    }

    private final class PropertyListener extends OnPropertyChangedCallback {
        final int localFieldId;
        final Observable target;

        PropertyListener(int localFieldId, Observable target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handleFieldChange(localFieldId, sender, propertyId);
        }
    }

    // Inflating and mapping.

    /**
     * Inflates {@code layoutId} and creates its binding. The binding class is the one whose static
     * inflate calls this (its Impl where that class is abstract).
     */
    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // AndroidX looks the binding class up by layout id in its generated mapper; this stub
        // records the first class on the stack outside ViewDataBinding.
        Class<?> caller = callerClass();
        if (caller != null && ViewDataBinding.class.isAssignableFrom(caller)) {
            LAYOUT_BINDINGS.put(layoutId, caller);
        }
        View root;
        if (attachToParent) {
            int before = parent.getChildCount();
            inflater.inflate(layoutId, parent, true);
            // Only the first new child is bound, so a merge layout that adds several children
            // binds just one, where AndroidX binds them all.
            root = parent.getChildAt(before);
        } else {
            root = inflater.inflate(layoutId, parent, false);
        }
        return (T) bind(bindingComponent, root, layoutId);
    }

    /** Creates the binding of a layout already inflated at {@code root}. */
    static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return bind(bindingComponent, root, layoutId, null);
    }

    /**
     * As bind; a layout no binding class has inflated yet is bound by the class its name gives in
     * the including binding's package ("error_page" gives ErrorPageBinding), as the generator names them.
     */
    private static ViewDataBinding bind(Object bindingComponent, View root, int layoutId, Class<?> including) {
        Class<?> bindingClass = LAYOUT_BINDINGS.get(layoutId);
        if (bindingClass == null && including != null) {
            StringBuilder name = new StringBuilder(including.getPackage().getName()).append('.');
            for (String part : root.getResources().getResourceEntryName(layoutId).split("_")) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            try {
                bindingClass = Class.forName(name.append("Binding").toString(), true, including.getClassLoader());
                LAYOUT_BINDINGS.put(layoutId, bindingClass);
            } catch (ClassNotFoundException e) {
                // no binding by that name: reported below
            }
        }
        if (bindingClass == null) {
            throw new IllegalArgumentException("No binding known for layout "
                    + root.getResources().getResourceName(layoutId));
        }
        Class<?> impl = bindingClass;
        if (Modifier.isAbstract(impl.getModifiers())) {
            try {
                impl = Class.forName(bindingClass.getName() + "Impl", true, bindingClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No Impl for " + bindingClass.getName(), e);
            }
        }
        try {
            Constructor<?> constructor = impl.getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + impl.getName(), e);
        }
    }

    private static Class<?> callerClass() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(ViewDataBinding.class.getName())) {
                try {
                    return Class.forName(element.getClassName(), false, ViewDataBinding.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Finds the views of a bound layout: slot N holds the view tagged "binding_N" (the root may be
     * tagged "layout/..." for slot 0), and each id in {@code viewsWithIds} fills its slot. Included
     * layouts named in {@code includes} are bound and their bindings put in their slots.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true, includes == null ? null : callerClass());
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot, Class<?> including) {
        if (getBinding(view) != null) {
            return; // an included layout already bound
        }
        Object tag = view.getTag();
        String tagString = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagString != null && tagString.startsWith("layout")) {
            index = 0;
        } else if (tagString != null && tagString.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tagString.substring(BINDING_TAG_PREFIX.length()));
        } else if (isRoot) {
            // An untagged root fills slot 0 here; AndroidX leaves it to the id lookup.
            index = 0;
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        int id = view.getId();
        if (viewsWithIds != null && id != View.NO_ID) {
            int slot = viewsWithIds.get(id, -1);
            if (slot >= 0 && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (includes != null && index >= 0 && bindChildInclude(bindingComponent, child, bindings, includes, index, including)) {
                continue;
            }
            mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false, including);
        }
    }

    /** An included layout's root is tagged "layout/<name>_0"; its binding fills the include's slot. */
    private static boolean bindChildInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
            IncludedLayouts includes, int parentIndex, Class<?> including) {
        Object tag = child.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")
                || parentIndex >= includes.layouts.length || includes.layouts[parentIndex] == null) {
            return false;
        }
        String name = ((String) tag).substring("layout/".length());
        int underscore = name.lastIndexOf('_');
        if (underscore > 0) {
            name = name.substring(0, underscore);
        }
        String[] layouts = includes.layouts[parentIndex];
        for (int j = 0; j < layouts.length; j++) {
            if (layouts[j].equals(name)) {
                bindings[includes.indexes[parentIndex][j]] =
                        bind(bindingComponent, child, includes.layoutIds[parentIndex][j], including);
                return true;
            }
        }
        return false;
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /** The layouts included into a bound layout: per parent slot, their names, slots and layout ids. */
    protected static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
