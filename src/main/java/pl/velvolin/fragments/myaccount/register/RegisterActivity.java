package pl.velvolin.fragments.myaccount.register;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.garletor.torg.R;

import org.koin.java.KoinJavaComponent;

import java.util.Map;

import pl.norravia.android.util.ToastUtils;
import pl.velvolin.config.AppConfig;
import pl.velvolin.fragments.LoaderProvider;
import pl.velvolin.fragments.myaccount.register.data.PhoneRegisterFormDataConnectionLoaderImpl;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormDataConnection;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormDataConnectionLoaderImpl;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;
import pl.velvolin.fragments.myaccount.login.LoginFormHandler;
import pl.velvolin.widgets.inputs.InputCheckbox;

/**
 * The smallest host of the registration form: with phone login on, the e-mail-or-phone form and
 * loader, else the e-mail ones. A registration that succeeds returns RESULT_OK; form errors are
 * shown at their fields, a connection error as a toast.
 */
public class RegisterActivity extends AppCompatActivity implements LoginFormHandler.LoginListener,
        RegisterFormDataConnection.Callback {
    private RegisterFormHandler formHandler;
    private RegisterFormDataConnection<RegisterFormModelWithRules> connection;
    private InputCheckbox rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        rules = findViewById(R.id.chkRules);
        LoaderProvider loaders = () -> LoaderManager.getInstance(this);
        if (KoinJavaComponent.get(AppConfig.class).getFeatureFlags().isPhoneLoginEnabled()) {
            formHandler = new PhoneRegisterFormHandler(findViewById(android.R.id.content), this);
            connection = new PhoneRegisterFormDataConnectionLoaderImpl(this, loaders, this);
        } else {
            formHandler = new RegisterFormHandler(findViewById(android.R.id.content), this);
            connection = new RegisterFormDataConnectionLoaderImpl(this, loaders, this);
        }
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
        if (formHandler.validateForm()) {
            String password = formHandler.getPassword();
            connection.callRegistration(new RegisterFormModelWithRules(formHandler.getTrimmedEmail(), password, password,
                    rules.getBooleanValue(), formHandler.isNewsletterChecked()));
        }
    }

    @Override
    public void onConnectionError(Exception e) {
        ToastUtils.show(this, R.string.connection_error);
    }

    @Override
    public void onSuccess() {
        ToastUtils.show(this, R.string.registered);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFormErrors(Map<String, Object> formErrors) {
        formHandler.showFormErrors(this, formErrors);
    }
}
