/*
 * Runs a registration request through the loader manager and turns its outcome into Callback
 * calls. callRegistration puts the model into a Bundle and restarts the loader, and
 * registerCallbacks gets that loader from createRegisterLoader. An exception goes to
 * onConnectionError, a status of "ok" goes to onSuccess, and any other status goes to
 * onFormErrors. The loader is destroyed once a load finishes. Subclasses override only
 * createRegisterLoader.
 */
package pl.velvolin.fragments.myaccount.register.data;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import pl.norravia.android.loaders.callbacks.BaseLoaderCallbacks;
import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.data.net.responses.RegisterResponse;
import pl.velvolin.fragments.LoaderProvider;
import pl.velvolin.logic.loaders.RegisterLoader;

public class RegisterFormDataConnectionLoaderImpl implements RegisterFormDataConnection<RegisterFormModelWithRules> {

    private static final int LOADER_REGISTER = 1001;

    protected static final String KEY_MODEL = "model";

    protected Context mContext;

    LoaderProvider mLoaderProvider;

    Callback callback;

    public RegisterFormDataConnectionLoaderImpl(Context context, LoaderProvider loaderProvider, Callback callback) {
        this.mContext = context;
        this.mLoaderProvider = loaderProvider;
        this.callback = callback;
    }

    @Override
    public void callRegistration(RegisterFormModelWithRules model) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_MODEL, model);
        // restartLoader makes each call build a new loader with this model rather than reuse an
        // earlier result stored under the same id.
        mLoaderProvider.getLoaderManager().restartLoader(LOADER_REGISTER, extras, registerCallbacks);
    }

    BaseLoaderCallbacks<RegisterResponse> registerCallbacks = new BaseLoaderCallbacks<RegisterResponse>() {

        @Override
        public Loader<AsyncResult<RegisterResponse>> onCreateMyLoader(int id, Bundle args) {
            return createRegisterLoader(args);
        }

        @Override
        public void errorOccured(Exception e) {
            callback.onConnectionError(e);
        }

        @Override
        public void calledSuccessfully(RegisterResponse response) {
            // The comparison starts from the "ok" literal, so a null status counts as a failure
            // and goes to onFormErrors.
            if ("ok".equals(response.getStatus())) {
                callback.onSuccess();
            } else {
                callback.onFormErrors(response.getFormErrors());
            }
        }

        @Override
        public void loadFinished(AsyncResult<RegisterResponse> data) {
            super.loadFinished(data);
            // Destroying the loader after it reports keeps the same result from reaching these
            // callbacks a second time.
            mLoaderProvider.getLoaderManager().destroyLoader(LOADER_REGISTER);
        }
    };

    protected AsyncTaskLoader createRegisterLoader(Bundle args) {
        if (args == null) {
            throw new IllegalStateException("Args could not be null");
        }
        RegisterFormModelWithRules model = (RegisterFormModelWithRules) args.getParcelable(KEY_MODEL);
        return new RegisterLoader(mContext, model);
    }
}
