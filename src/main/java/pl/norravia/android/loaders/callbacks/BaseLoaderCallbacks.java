/*
 * Loader callbacks that leave creation to onCreateMyLoader and split each finished AsyncResult
 * into errorOccured or calledSuccessfully. A subclass supplies those three methods. loadFinished
 * can also be called directly with a result.
 */
package pl.norravia.android.loaders.callbacks;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import pl.norravia.android.loaders.results.AsyncResult;

/**
 * Loader callbacks that hand a finished load on as its data or its error.
 */
public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<AsyncResult<T>> {

    public abstract Loader<AsyncResult<T>> onCreateMyLoader(int id, Bundle args);

    public abstract void errorOccured(Exception e);

    public abstract void calledSuccessfully(T data);

    @Override
    public Loader<AsyncResult<T>> onCreateLoader(int id, Bundle args) {
        return onCreateMyLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<T>> loader, AsyncResult<T> data) {
        loadFinished(data);
    }

    public void loadFinished(AsyncResult<T> data) {
        // The exception wins: the data is handed on only when no exception is set, and the data
        // may itself be null.
        if (data.exception != null) {
            errorOccured(data.exception);
        } else {
            calledSuccessfully(data.data);
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<T>> loader) {
    }
}
