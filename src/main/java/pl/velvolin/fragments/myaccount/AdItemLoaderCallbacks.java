package pl.velvolin.fragments.myaccount;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import pl.norravia.android.loaders.callbacks.BaseLoaderCallbacks;
import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.data.ad.Ad;
import pl.velvolin.data.ad.AdItem;
import pl.velvolin.fragments.AdFragmentFactory;
import pl.velvolin.fragments.ContactFragment;
import pl.velvolin.logic.loaders.AdItemLoader;

/**
 * Loads the fragment's ad by its address; once there the ad is handed to the form its caller
 * names (the message to the seller, or the report), which takes the fragment's place, else the
 * error with its retry.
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
        Ad ad = new Ad();
        ad.id = data.id;
        ad.title = data.title;
        ad.description = data.description;
        Fragment form;
        if (fragment.caller == GetAdLoadableFragment.CallerId.ABUSE) {
            // As the report screen shows an ad: its title under the screen's own.
            ((AppCompatActivity) fragment.requireActivity()).getSupportActionBar().setSubtitle(data.title);
            form = AdFragmentFactory.newInstance(ad);
        } else {
            fragment.requireActivity().setTitle(data.title);
            form = ContactFragment.newInstance(ad);
        }
        fragment.getParentFragmentManager().beginTransaction().replace(fragment.getId(), form, fragment.getTag()).commit();
    }
}
