package pl.velvolin.fragments.myaccount.register.data;

import java.util.Map;

/**
 * Sends a registration form and tells how it went.
 */
public interface RegisterFormDataConnection<T> {
    void callRegistration(T model);

    interface Callback {
        void onConnectionError(Exception e);

        void onSuccess();

        void onFormErrors(Map<String, Object> formErrors);
    }
}
