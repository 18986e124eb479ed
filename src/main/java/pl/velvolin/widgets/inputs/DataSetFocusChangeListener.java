package pl.velvolin.widgets.inputs;

import android.view.View;

/**
 * Writes the typed text into the bound field, and validates it, when the input loses focus.
 */
class DataSetFocusChangeListener implements View.OnFocusChangeListener {
    private final InputTextEditWithDataSet input;

    DataSetFocusChangeListener(InputTextEditWithDataSet input) {
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        input.refreshTint();
        if (!hasFocus && input.parameterField != null) {
            input.parameterField.value = input.getValue();
            input.parameterField.displayValue = input.getValue();
            input.validate(true);
        }
    }
}
