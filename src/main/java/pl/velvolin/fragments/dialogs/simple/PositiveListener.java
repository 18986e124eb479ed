package pl.velvolin.fragments.dialogs.simple;

/**
 * Told of a click on the positive button of a SimpleDialogFragment, with the dialog's index.
 */
public interface PositiveListener {
    void onPositiveClick(int index);
}
