package pl.velvolin.fragments.myaccount;

import android.os.Bundle;

import androidx.loader.content.Loader;

import pl.norravia.android.loaders.callbacks.BaseLoaderCallbacks;
import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.data.ad.AdItem;
import pl.velvolin.logic.loaders.AdItemLoader;

/**
 * Loads the fragment's ad by its address; once there the ad is kept and its title shown, else
 * the error with its retry.
 */
class AdItemLoaderCallbacks extends BaseLoaderCallbacks<AdItem> {
    private final GetAdLoadableFragment fragment;

    AdItemLoaderCallbacks(GetAdLoadableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<AsyncResult<AdItem>> onCreateMyLoader(int id, Bundle args) {
        return new AdItemLoader(fragment.requireContext(), fragment.url);
    }

    @Override
    public void errorOccured(Exception e) {
        fragment.showError();
    }

    @Override
    public void calledSuccessfully(AdItem data) {
        fragment.adItem = data;
        fragment.showContent();
        fragment.requireActivity().setTitle(data.title);
    }
}
