/*
 * Shows a chosen ParameterField's display text, while the value itself lives in the field.
 * setParameterField stores the field and copies its displayValue onto the screen. getValue and
 * validate read the field's value when a field is set, not the shown text. resetValue empties the
 * screen and both field strings together, so a reset choice fails a required check.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.garletor.torg.R;

import pl.velvolin.data.fields.ParameterField;

/**
 * An input whose value is chosen elsewhere: it shows the chosen value's text.
 */
public class InputChooser extends InputBase {
    protected TextView valueView;

    public InputChooser(Context context) {
        super(context);
        setUp();
    }

    public InputChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public InputChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        // Inflated unattached and handed to setContents before applyBaseSetup, the same order
        // every constructor follows.
        valueView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_input_chooser, this, false);
        setContents(valueView);
        applyBaseSetup();
    }

    public void setStateBaseOnField(ParameterField field) {
        setValue(field.getDisplayValue());
    }

    @Override
    public void setParameterField(ParameterField field) {
        super.setParameterField(field);
        setStateBaseOnField(field);
    }

    /**
     * Empties the choice, on the screen and in the field.
     */
    public void resetValue() {
        setValue("");
        // Without a field only the screen is cleared, and getValue then falls back to the
        // now-empty text.
        if (parameterField != null) {
            parameterField.value = "";
            parameterField.displayValue = "";
        }
    }

    @Override
    public String getValue() {
        // With a field, display "Warsaw" and value "12" give "12". Without one, the shown text is
        // the value.
        return parameterField != null ? parameterField.value : valueView.getText().toString();
    }

    @Override
    public void setValue(String value) {
        valueView.setText(value);
    }

    @Override
    public boolean validate() {
        // Required is checked on the field's value, so text shown without a field still fails.
        // Otherwise the base validation decides.
        if (required && (parameterField == null || parameterField.value == null || parameterField.value.isEmpty())) {
            valid = false;
            setMarkIcon(MarkState.INVALID);
            showMessage(getContext().getString(R.string.validation_required));
            return false;
        }
        return super.validate();
    }
}
