package pl.velvolin.fragments.myaccount.form;

import android.content.Context;

import pl.velvolin.widgets.inputs.InputBase;
import pl.velvolin.widgets.inputs.InputTextEdit;

/**
 * An input of a form: the server's error is shown at it.
 */
public class FormField implements FormElement {
    private final InputTextEdit input;

    public FormField(InputTextEdit input) {
        this.input = input;
    }

    @Override
    public void showError(Context context, String message) {
        input.setMarkIcon(InputBase.MarkState.INVALID);
        input.showMessage(message);
    }
}
