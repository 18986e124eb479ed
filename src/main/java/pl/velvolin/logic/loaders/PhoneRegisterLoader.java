package pl.velvolin.logic.loaders;

import android.content.Context;

import pl.velvolin.data.net.responses.RegisterResponse;
import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;
import pl.velvolin.logic.ApiService;

/**
 * Registers an account with an e-mail address or a phone number; a phone number registers
 * without a password and signs in with the code that the server sends it by SMS.
 */
public class PhoneRegisterLoader extends RegisterLoader {
    public PhoneRegisterLoader(Context context, RegisterFormModelWithRules model) {
        super(context, model);
    }

    @Override
    protected RegisterResponse register(String rules, String newsletter) {
        // A phone number is registered without a password: the SMS code confirms it.
        return ApiService.phoneRegister(model.login, model.password, model.password2, rules, newsletter);
    }
}
