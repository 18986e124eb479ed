/*
 * Hands each suggestion list that a SuggestionTask delivers straight to the input's
 * setResultSearchParams, passing the same list object it received.
 */
package pl.velvolin.widgets.inputs;

import java.util.ArrayList;

import pl.velvolin.data.AutocompleteData;
import pl.velvolin.logic.tasks.SuggestionTask;

/**
 * Puts the suggestions a task found into the input's list.
 */
class AutocompleteResultListener implements SuggestionTask.Listener<AutocompleteData> {
    private final InputAutocompleteTextEdit input;

    AutocompleteResultListener(InputAutocompleteTextEdit input) {
        this.input = input;
    }

    @Override
    public void onResult(ArrayList<AutocompleteData> result) {
        input.setResultSearchParams(result);
    }
}
