/*
 * Calls validate(true) on the input each time focus leaves it; gaining focus does nothing.
 */
package pl.velvolin.widgets.inputs;

import android.view.View;

/**
 * Validates the autocomplete input when it loses focus.
 */
class AutocompleteFocusChangeListener implements View.OnFocusChangeListener {
    private final InputAutocompleteTextEdit input;

    AutocompleteFocusChangeListener(InputAutocompleteTextEdit input) {
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            input.validate(true);
        }
    }
}
