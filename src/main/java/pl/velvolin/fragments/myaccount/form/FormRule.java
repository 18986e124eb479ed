package pl.velvolin.fragments.myaccount.form;

import android.content.Context;

import pl.norravia.android.util.ToastUtils;

/**
 * A rule of a form with no input of its own (a permission, the terms): its error is a toast.
 */
public class FormRule implements FormElement {
    @Override
    public void showError(Context context, String message) {
        if (context != null) {
            ToastUtils.showText(context, message);
        }
    }
}
