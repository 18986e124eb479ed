package pl.norravia.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.naspers.clm.jninja.NinjaTracker;

/** A fragment that reads its arguments when created and tracks its page view when first shown. */
public abstract class BaseFragment extends Fragment {
    private boolean pageViewTracked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    /** Subclasses read their arguments here; a fragment that reads them must have been given them. */
    protected void initArguments() {
        requireArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!pageViewTracked) {
            pageViewTracked = true;
            trackPageView();
        }
    }

    /** The activity the fragment is attached to, or null. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected void trackPageView() {
        NinjaTracker.trackEvent("page_" + getClass().getSimpleName());
    }
}
