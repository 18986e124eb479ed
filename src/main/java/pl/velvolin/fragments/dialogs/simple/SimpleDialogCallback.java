/*
 * Forwards each of MaterialDialog's three button callbacks to the matching notify method of the
 * fragment it was made with, so the listener lookup stays in the fragment. The dialog argument is
 * not used.
 */
package pl.velvolin.fragments.dialogs.simple;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Hands the dialog's button clicks to the fragment, which finds their listeners.
 */
class SimpleDialogCallback extends MaterialDialog.ButtonCallback {
    private final SimpleDialogFragment fragment;

    SimpleDialogCallback(SimpleDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        fragment.notifyPositive();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        fragment.notifyNegative();
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        fragment.notifyNeutral();
    }
}
