package pl.velvolin.fragments.dialogs.simple;

/**
 * Told of a click on the neutral button of a SimpleDialogFragment, with the dialog's index.
 */
public interface NeutralListener {
    void onNeutralClick(int index);
}
