package pl.velvolin.fragments;

import androidx.loader.app.LoaderManager;

/**
 * Whatever runs loaders for another: a fragment or an activity.
 */
public interface LoaderProvider {
    LoaderManager getLoaderManager();
}
