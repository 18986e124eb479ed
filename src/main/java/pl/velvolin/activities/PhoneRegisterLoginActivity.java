package pl.velvolin.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garletor.torg.R;

import org.koin.java.KoinJavaComponent;

import java.util.Map;

import pl.norravia.android.util.ToastUtils;
import pl.norravia.android.util.ViewUtils;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.config.AppConfig;
import pl.velvolin.data.net.responses.LoginResponse;
import pl.velvolin.fragments.LoaderProvider;
import pl.velvolin.fragments.myaccount.login.LoginFormHandler;
import pl.velvolin.fragments.myaccount.login.LoginFormHandlerWithRegistration;
import pl.velvolin.fragments.myaccount.login.PhoneLoginFormHandlerWithSubmit;
import pl.velvolin.fragments.myaccount.register.PhoneRegisterFormHandler;
import pl.velvolin.fragments.myaccount.register.RegisterFormHandler;
import pl.velvolin.fragments.myaccount.register.data.PhoneRegisterFormDataConnectionLoaderImpl;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormDataConnection;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormDataConnectionLoaderImpl;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore;
import pl.velvolin.widgets.inputs.InputCheckbox;
import pl.velvolin.widgets.inputs.InputTextEdit;

/**
 * The sign-in screen, or with {@link #EXTRA_REGISTER} the registration screen. With phone login
 * on, both forms take an e-mail address or a phone number: an e-mail address signs in with its
 * password, which the form asks for next, and registers with one; a phone number gets a code by
 * SMS, which the screen waits for and signs in with. A sign-in or registration that succeeds
 * returns RESULT_OK; the server's form errors are shown at their fields.
 */
public class PhoneRegisterLoginActivity extends AppCompatActivity implements LoginFormHandler.LoginListener,
        RegisterFormDataConnection.Callback {
    public static final String ACTION_SMS_CODE = "pl.velvolin.sms_code";
    public static final String EXTRA_SMS_CODE = "sms_code";
    public static final String EXTRA_REGISTER = "register";

    private LoginFormHandler formHandler;
    private RegisterFormDataConnection<RegisterFormModelWithRules> connection;
    private RegisterFormModelWithRules registration;
    private InputCheckbox rules;
    private InputTextEdit password;
    /** The forms take a phone number too. */
    private boolean phoneLogin;
    /** The phone number whose SMS code the screen waits for. */
    private String smsLogin;

    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the screen that asked for a code signs in with it; it waits on until it is signed in.
            if (smsLogin != null) {
                signIn(smsLogin, intent.getStringExtra(EXTRA_SMS_CODE));
            }
        }
    };

    public static void deliverSmsCode(Context context, String code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SMS_CODE).putExtra(EXTRA_SMS_CODE, code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneLogin = KoinJavaComponent.get(AppConfig.class).getFeatureFlags().isPhoneLoginEnabled();
        if (getIntent().getBooleanExtra(EXTRA_REGISTER, false)) {
            setContentView(R.layout.activity_register);
            rules = findViewById(R.id.chkRules);
            LoaderProvider loaders = () -> LoaderManager.getInstance(this);
            if (phoneLogin) {
                formHandler = new PhoneRegisterFormHandler(findViewById(android.R.id.content), this);
                connection = new PhoneRegisterFormDataConnectionLoaderImpl(this, loaders, this);
            } else {
                formHandler = new RegisterFormHandler(findViewById(android.R.id.content), this);
                connection = new RegisterFormDataConnectionLoaderImpl(this, loaders, this);
            }
        } else {
            setContentView(R.layout.activity_login);
            formHandler = phoneLogin ? new PhoneLoginFormHandlerWithSubmit(this, findViewById(android.R.id.content), this)
                    : new LoginFormHandlerWithRegistration(findViewById(android.R.id.content), this);
        }
        password = findViewById(R.id.edtPassword);
        LocalBroadcastManager.getInstance(this).registerReceiver(codeReceiver, new IntentFilter(ACTION_SMS_CODE));
        // A screen made again (turned) waits on for the code the one before it asked.
        smsLogin = savedInstanceState == null ? null : savedInstanceState.getString("smsLogin");
        if (smsLogin != null) {
            TablicaApplication.setWaitingForSmsCode(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("smsLogin", smsLogin);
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
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(codeReceiver);
        TablicaApplication.setWaitingForSmsCode(false);
        super.onDestroy();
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
        if (connection != null && smsLogin == null) {
            if (formHandler.validateForm()) {
                // A phone number registers without a password (the form hides the field).
                String sent = password.getFieldVisible() ? formHandler.getPassword() : null;
                registration = new RegisterFormModelWithRules(formHandler.getTrimmedEmail(), sent, sent,
                        rules.getBooleanValue(), ((RegisterFormHandler) formHandler).isNewsletterChecked());
                connection.callRegistration(registration);
            }
        } else if (password.getFieldVisible()) {
            if (formHandler.validateForm()) {
                signIn(formHandler.getTrimmedEmail(), formHandler.getPassword());
            }
        } else {
            // The phone form asks for the login first: a phone number gets its code by SMS, an
            // e-mail address is asked its password. A registered number waiting for its code asks a new one.
            InputTextEdit login = findViewById(R.id.edtEmail);
            login.setValue(formHandler.getTrimmedEmail());
            if (!login.validate(false)) {
                return;
            }
            if (PhoneNumberUtils.isGlobalPhoneNumber(login.getValue())) {
                signIn(login.getValue(), null);
            } else {
                ViewUtils.show(password);
            }
        }
    }

    /** Asks the server to sign in with the login and its password (or SMS code), or with a phone number alone for a code; the phone form sends its login as an e-mail address or a phone number. */
    private void signIn(String login, String password) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                LoginResponse answer = phoneLogin ? ApiService.phoneLogin(login, password) : ApiService.login(login, password);
                runOnUiThread(() -> onAnswer(login, answer));
            } catch (Exception e) {
                runOnUiThread(() -> ToastUtils.show(this, R.string.connection_error));
            }
        });
    }

    private void onAnswer(String login, LoginResponse answer) {
        if ("ok".equals(answer.getStatus())) {
            signedIn(this, login, answer.accessToken);
            setResult(Activity.RESULT_OK);
            finish();
        } else if ("sms_code_sent".equals(answer.getStatus())) {
            waitForSmsCode(login);
        } else if (answer.formErrors != null) {
            formHandler.showFormErrors(this, answer.formErrors);
        }
    }

    /** Keeps the token of the user signed in (by a sign-in or a registration) and the login. */
    public static void signedIn(Context context, String login, String token) {
        ((OAuthTokenStore) KoinJavaComponent.get(OAuthInterceptor.class)).setAccessToken(token);
        UserManager.setLogin(login);
        // The user's details (the numeric id among them) come with the next sync, started now.
        pl.velvolin.services.UserDetailsSyncIntentService.start(context);
    }

    /** The server sent the phone number a code by SMS: the app waits for it, and SmsReceiver hands it here. */
    private void waitForSmsCode(String login) {
        smsLogin = login;
        TablicaApplication.setWaitingForSmsCode(true);
        ToastUtils.show(this, getString(R.string.sms_code_sent, login));
    }

    @Override
    public void onConnectionError(Exception e) {
        ToastUtils.show(this, R.string.connection_error);
    }

    @Override
    public void onSuccess() {
        if (registration.password == null) {
            waitForSmsCode(registration.login);
            return;
        }
        ToastUtils.show(this, R.string.registered);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFormErrors(Map<String, Object> formErrors) {
        formHandler.showFormErrors(this, formErrors);
    }
}
