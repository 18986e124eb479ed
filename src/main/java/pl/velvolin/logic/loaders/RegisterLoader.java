/*
 * Sends a registration form on the loader's thread and gives back the server's answer, or the
 * thrown exception, as an AsyncResult. Subclasses change only the request through register, as
 * PhoneRegisterLoader does, so the sign-in that follows a successful answer stays the same for
 * every kind of registration.
 */
package pl.velvolin.logic.loaders;

import android.content.Context;

import core.android.base.loaders.BaseLoader;

import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.data.net.responses.RegisterResponse;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;
import pl.velvolin.logic.ApiService;

/**
 * Registers an account with an e-mail address. A registration that answers a token signs the
 * user in, as a sign-in does.
 */
public class RegisterLoader extends BaseLoader<AsyncResult<RegisterResponse>> {
    protected final RegisterFormModelWithRules model;

    public RegisterLoader(Context context, RegisterFormModelWithRules model) {
        super(context);
        this.model = model;
    }

    /**
     * The server call; its two flags arrive already turned into "1" or "0".
     */
    protected RegisterResponse register(String rules, String newsletter) {
        return ApiService.register(model.login, model.password, model.password2, rules, newsletter);
    }

    @Override
    public AsyncResult<RegisterResponse> loadInBackground() {
        try {
            // true is sent as "1" and false as "0".
            RegisterResponse result = register(model.rules ? "1" : "0", model.newsletter ? "1" : "0");
            // Only an "ok" status that carries a token signs in; any other answer is still
            // returned as a success, so callers must check its status.
            if ("ok".equals(result.status) && result.accessToken != null) {
                PhoneRegisterLoginActivity.signedIn(getContext(), model.login, result.accessToken);
            }
            return AsyncResult.success(result);
        } catch (Exception e) {
            // Network and parsing failures, and a null answer, end here as error results.
            return AsyncResult.error(e);
        }
    }
}
