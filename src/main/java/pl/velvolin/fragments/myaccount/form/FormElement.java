package pl.velvolin.fragments.myaccount.form;

import android.content.Context;

/**
 * Where a form shows the server's error of one key.
 */
public interface FormElement {
    void showError(Context context, String message);
}
