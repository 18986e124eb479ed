package pl.velvolin.logic.loaders;

import android.content.Context;

import pl.velvolin.fragments.myaccount.register.data.RegisterFormModelWithRules;

/**
 * Registers an account with an e-mail address or a phone number; a phone number registers
 * without a password and signs in with the code that the server sends it by SMS.
 */
public class PhoneRegisterLoader extends RegisterLoader {
    public PhoneRegisterLoader(Context context, RegisterFormModelWithRules model) {
        super(context, model);
    }

    @Override
    protected String loginKey() {
        return "register[email_phone]";
    }
}
