/*
 * Handles registration by phone. It reuses the base class's loader restart, result routing and
 * loader teardown, and replaces only the loader factory so that a PhoneRegisterLoader runs with
 * the model taken from the arguments bundle.
 */
package pl.velvolin.fragments.myaccount.register.data;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;

import pl.velvolin.fragments.LoaderProvider;
import pl.velvolin.logic.loaders.PhoneRegisterLoader;

public class PhoneRegisterFormDataConnectionLoaderImpl extends RegisterFormDataConnectionLoaderImpl {

    public PhoneRegisterFormDataConnectionLoaderImpl(Context context, LoaderProvider loaderProvider, Callback callback) {
        super(context, loaderProvider, callback);
    }

    @Override
    protected AsyncTaskLoader createRegisterLoader(Bundle args) {
        if (args == null) {
            throw new IllegalStateException("Args could not be null");
        }
        // The model is read under the same key that callRegistration in the base class uses to
        // store it.
        RegisterFormModelWithRules model = (RegisterFormModelWithRules) args.getParcelable(KEY_MODEL);
        return new PhoneRegisterLoader(mContext, model);
    }

}
