package pl.velvolin.logic.input;

import android.view.View;

import pl.velvolin.widgets.inputs.InputTextEdit;

/**
 * Checks an input, showing its error, when the user leaves it.
 */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final InputTextEdit input;

    public InputFocusListener(InputTextEdit input) {
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            input.validate(true);
        }
    }
}
