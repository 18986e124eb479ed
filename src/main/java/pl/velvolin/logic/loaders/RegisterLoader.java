package pl.velvolin.logic.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.koin.java.KoinJavaComponent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.norravia.android.loaders.results.AsyncResult;
import pl.velvolin.config.AppConfig;
import pl.velvolin.data.net.responses.RegisterResponse;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore;

/**
 * Registers an account with an e-mail address. A registration that succeeds signs the user in:
 * the token the server gives is kept in the app's OAuth store.
 */
public class RegisterLoader extends AsyncTaskLoader<AsyncResult<RegisterResponse>> {
    protected final RegisterFormModelWithRules model;

    public RegisterLoader(Context context, RegisterFormModelWithRules model) {
        super(context);
        this.model = model;
    }

    protected String loginKey() {
        return "register[email]";
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public AsyncResult<RegisterResponse> loadInBackground() {
        try {
            AppConfig config = KoinJavaComponent.get(AppConfig.class);
            FormBody.Builder body = new FormBody.Builder()
                    .add(loginKey(), model.login)
                    .add("register[rules]", model.rules ? "1" : "0")
                    .add("register[newsletter]", model.newsletter ? "1" : "0");
            // A phone number is registered without a password: the SMS code confirms it.
            if (model.password != null) {
                body.add("register[password]", model.password).add("register[password2]", model.password2);
            }
            Request request = new Request.Builder().url(config.getBaseUrl() + "/ajax/account/register/?json=1").post(body.build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                RegisterResponse result = new ObjectMapper().readValue(response.body().string(), RegisterResponse.class);
                if ("ok".equals(result.status) && result.accessToken != null) {
                    ((OAuthTokenStore) KoinJavaComponent.get(OAuthInterceptor.class)).setAccessToken(result.accessToken);
                    UserManager.setLogin(model.login);
                }
                return AsyncResult.success(result);
            }
        } catch (Exception e) {
            return AsyncResult.error(e);
        }
    }
}
