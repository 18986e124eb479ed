package pl.velvolin.widgets.inputs;

import android.widget.CompoundButton;

/**
 * Keeps the switcher's field value in step with the switch: "1" on, "" off.
 */
class SwitcherCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final InputSwitcher input;

    SwitcherCheckedChangeListener(InputSwitcher input) {
        this.input = input;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (input.parameterField != null) {
            input.parameterField.value = input.getValue();
        }
    }
}
