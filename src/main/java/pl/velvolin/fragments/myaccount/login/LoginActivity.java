package pl.velvolin.fragments.myaccount.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garletor.torg.R;

import org.koin.java.KoinJavaComponent;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.norravia.android.util.ToastUtils;
import pl.velvolin.config.AppConfig;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore;

/**
 * The smallest host of the login form: it signs the user in on the marketplace server, keeps the
 * token in the app's OAuth store and returns RESULT_OK; the server's form errors are shown at
 * their fields.
 */
public class LoginActivity extends AppCompatActivity implements LoginFormHandler.LoginListener {
    private LoginFormHandler formHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        formHandler = new LoginFormHandlerWithRegistration(findViewById(android.R.id.content), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        formHandler.attach(this);
    }

    @Override
    protected void onStop() {
        formHandler.detach(this);
        super.onStop();
    }

    @Override
    public void onFacebookLogin() {
        ToastUtils.show(this, R.string.social_login_unavailable);
    }

    @Override
    public void onGoogleLogin() {
        ToastUtils.show(this, R.string.social_login_unavailable);
    }

    @Override
    public void onSubmit() {
        if (!formHandler.validateForm()) {
            return;
        }
        String login = formHandler.getTrimmedEmail();
        String password = formHandler.getPassword();
        String url = KoinJavaComponent.get(AppConfig.class).getBaseUrl() + "/ajax/account/?json=1";
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                Request request = new Request.Builder().url(url).post(new FormBody.Builder()
                        .add("login[email]", login).add("login[password]", password).build()).build();
                Map<?, ?> answer;
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    answer = new ObjectMapper().readValue(response.body().string(), Map.class);
                }
                runOnUiThread(() -> onAnswer(login, answer));
            } catch (Exception e) {
                runOnUiThread(() -> ToastUtils.show(this, R.string.connection_error));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onAnswer(String login, Map<?, ?> answer) {
        if ("ok".equals(answer.get("status"))) {
            ((OAuthTokenStore) KoinJavaComponent.get(OAuthInterceptor.class)).setAccessToken((String) answer.get("access_token"));
            UserManager.setLogin(login);
            // The user's details (the numeric id among them) come with the next sync, started now.
            pl.velvolin.services.UserDetailsSyncIntentService.start(this);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (answer.get("form_errors") instanceof Map) {
            formHandler.showFormErrors(this, (Map<String, Object>) answer.get("form_errors"));
        }
    }
}
