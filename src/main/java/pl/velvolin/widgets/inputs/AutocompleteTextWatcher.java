/*
 * Only afterTextChanged acts. Each edit sends the whole current text to requestSuggestions,
 * including an empty string once the field is cleared.
 */
package pl.velvolin.widgets.inputs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks for suggestions of the text as the user types it.
 */
class AutocompleteTextWatcher implements TextWatcher {
    private final InputAutocompleteTextEdit input;

    AutocompleteTextWatcher(InputAutocompleteTextEdit input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, so typing asks for suggestions on every keystroke.
        input.requestSuggestions(s.toString());
    }
}
