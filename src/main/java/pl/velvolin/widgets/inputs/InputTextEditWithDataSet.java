/*
 * Text input that uses the autocomplete layout for its EditText, selects all text on focus and
 * gives focus changes to a DataSetFocusChangeListener. setParameterField replaces the inherited
 * one without calling super. It stores the field, applies its read-only flag and label, runs base
 * setup, and fills in the display value or the raw value. It then installs the field's validators,
 * clears validation unless a "required" validator exists, and rebinds focus handling.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import pl.norravia.android.views.TintAutoCompleteTextView;
import com.garletor.torg.R;
import pl.velvolin.data.fields.ParameterField;

public class InputTextEditWithDataSet extends InputTextEdit {
    protected ParameterField dataField;

    //region Constructor
    public InputTextEditWithDataSet(Context context) {
        super(context);
    }

    public InputTextEditWithDataSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputTextEditWithDataSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    /**
     * Create the view for this input. Override in subclasses to modify view
     */
    @Override
    protected void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's own root layout parameters are not applied;
        // setContents attaches the view.
        editText = (EditText) inflater.inflate(R.layout.widget_input_autocomplete_textedit, null);
        editText.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.input_left_padding),
                editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        // Selecting all on focus lets typing replace the whole value instead of appending to it.
        editText.setSelectAllOnFocus(true);
        setContents(editText);
    }

    @Override
    protected void bindFocus() {
        editText.setOnFocusChangeListener(new DataSetFocusChangeListener(this));
    }

    @Override
    public EditText getView() {
        return editText;
    }

    //region InputBase
    public void refreshTint() {
        ((TintAutoCompleteTextView) editText).refreshTint();
    }

    @Override
    public void setParameterField(ParameterField parameterField) {
        // Assigned directly rather than through super.setParameterField, so only the steps below
        // apply.
        this.parameterField = parameterField;
        if (parameterField != null) {
            setReadOnly(parameterField.isReadOnly);
        }
        // The label is refreshed before applyBaseSetup so base setup shows the new field's label.
        super.label = getLabel();

        applyBaseSetup();

        if (parameterField != null) {
            //set value
            if (parameterField.displayValue != null) {
                // The display value wins over the raw value: displayValue "Warsaw" with value "12"
                // shows "Warsaw". With both null, the text is left unchanged.
                setValue(parameterField.displayValue);
            } else if (parameterField.value != null) {
                setValue(parameterField.value);
            }

            if (parameterField.validators != null && parameterField.validators.size() > 0) {
                setValidators(parameterField.validators);
            }

            // Validation is cleared when the validator map is null or lacks a "required" key. An
            // empty map, which installs no validators above, also clears it.
            if (parameterField.validators != null) {
                if (parameterField.validators.containsKey("required") == false) {
                    clearValidation();
                }
            } else {
                clearValidation();
            }
        }

        // Focus handling is rebound on every call, including when the field is null.
        bindFocus();
    }

    public boolean isInputFocused() {
        return editText.isFocused();
    }

    //endregion
}
