/*
 * Fragment that loads one AdItem through a LoaderManager loader and keeps the url, the caller and
 * the loaded item across recreation. newInstance puts the url and the caller's id into the
 * arguments, and onCreate reads them back. onSaveInstanceState and restoreState carry the same
 * values together with the loaded item. startLoading attaches to the loader with id 1, and reload
 * restarts that same loader.
 */
package pl.velvolin.fragments.myaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norravia.android.loaders.callbacks.BaseLoaderCallbacks;
import pl.velvolin.data.ad.AdItem;
import pl.velvolin.fragments.LoadableFragment;

public class GetAdLoadableFragment extends LoadableFragment {
    public enum CallerId {
        CONTACT, ABUSE;

        private int id;

        private CallerId() {
            // The id is the ordinal, so reordering the constants changes the ids already stored in
            // bundles.
            id = this.ordinal();
        }

        public int getId() {
            return id;
        }

        public static CallerId fromId(int id) {
            for (CallerId type : values()) {
                if (type.getId() == id)
                    return type;
            }
            // Unknown ids fall back to CONTACT; for example, fromId(5) returns CONTACT.
            return CONTACT;
        }
    }

    final private int loaderId = 1;

    AdItem adItem;
    String url;
    CallerId caller;
    BaseLoaderCallbacks<AdItem> loaderCallbacks = new AdItemLoaderCallbacks(this);

    public static GetAdLoadableFragment newInstance(String itemUrl, CallerId caller) {
        GetAdLoadableFragment fragment = new GetAdLoadableFragment();
        Bundle args = new Bundle();
        args.putString("url", itemUrl);
        args.putInt("caller", caller.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("url");
            caller = CallerId.fromId(getArguments().getInt("caller"));
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            // The loaded item comes back under the same "response" key it was saved with.
            adItem = savedInstanceState.getParcelable("response");
            url = savedInstanceState.getString("url");
            caller = CallerId.fromId(savedInstanceState.getInt("caller"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("response", adItem);
        outState.putString("url", url);
        outState.putInt("caller", caller.getId());
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void startLoading() {
        // initLoader reuses an existing loader with this id and its result, so calling it again
        // after a configuration change does not start a new load.
        getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void reload() {
        // restartLoader discards the current loader with this id and starts a fresh one, unlike
        // startLoading.
        showLoading();
        hideError();
        getLoaderManager().restartLoader(loaderId, null, loaderCallbacks);
    }
}
