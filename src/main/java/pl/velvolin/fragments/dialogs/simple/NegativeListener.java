package pl.velvolin.fragments.dialogs.simple;

/**
 * Told of a click on the negative button of a SimpleDialogFragment, with the dialog's index.
 */
public interface NegativeListener {
    void onNegativeClick(int index);
}
