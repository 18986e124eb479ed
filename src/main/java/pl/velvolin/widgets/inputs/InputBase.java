/*
 * Every constructor inflates the base layout into this vertical LinearLayout and caches its parts.
 * A ParameterField sets the label and the required flag. validate runs the validator on getValue
 * and shows the outcome through the border colour, the bottom mark and the message.
 * clearValidation returns all of these to neutral, and valid and messageShown mirror what is on
 * screen.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.torg.R;

import pl.norravia.android.validators.Validator;
import pl.velvolin.data.fields.ParameterField;

/**
 * A form input: its contents in a frame with a label, a message under it, a mark and a border that
 * tell its validation state. Subclasses put their view in with setContents and call
 * applyBaseSetup once their views exist.
 */
public abstract class InputBase extends LinearLayout {

    public enum MarkState {
        NONE, VALID, INVALID
    }

    /**
     * With no validator, every value passes validate.
     */
    protected Validator validator;
    protected boolean messageShown;
    protected TextView messageView;
    protected String label;
    protected View topIcon;
    protected View bottomIcon;
    protected View helperView;
    protected View counterView;
    protected View borderView;
    protected ParameterField parameterField;
    /**
     * True only when the field's validators map has a "required" key.
     */
    protected boolean required;
    /**
     * Starts true, and clearValidation resets it to true, so an input not yet validated counts as
     * valid.
     */
    protected boolean valid = true;
    protected ViewGroup contentsView;
    protected TextView labelView;

    public InputBase(Context context) {
        super(context);
        inflateBase();
    }

    public InputBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateBase();
    }

    public InputBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateBase();
    }

    private void inflateBase() {
        setOrientation(VERTICAL);
        // Attaching the layout to this view makes the inflated parts children of it, which lets
        // the findViewById calls below reach them. getBaseLayout runs here, inside the superclass
        // constructor and before any subclass field is set, so an override must not depend on
        // subclass fields.
        LayoutInflater.from(getContext()).inflate(getBaseLayout(), this, true);
        contentsView = findViewById(R.id.contents);
        labelView = findViewById(R.id.labelView);
        messageView = findViewById(R.id.messageView);
        topIcon = findViewById(R.id.topIcon);
        bottomIcon = findViewById(R.id.bottomIcon);
        helperView = findViewById(R.id.helperView);
        counterView = findViewById(R.id.counterView);
        borderView = findViewById(R.id.borderView);
    }

    protected int getBaseLayout() {
        return R.layout.widget_input_base;
    }

    /**
     * Puts the input's view in, in place of any earlier one.
     */
    protected void setContents(View view) {
        contentsView.removeAllViews();
        contentsView.addView(view);
    }

    /**
     * Shows the label and clears the validation state.
     */
    protected void applyBaseSetup() {
        labelView.setText(label);
        // An empty or null label hides the label view instead of leaving a blank line.
        labelView.setVisibility(label == null || label.isEmpty() ? GONE : VISIBLE);
        clearValidation();
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public void setParameterField(ParameterField field) {
        parameterField = field;
        // The field must not be null, because its label and validators are read here.
        label = field.label;
        required = field.validators != null && field.validators.containsKey("required");
        applyBaseSetup();
    }

    public void showMessage(String message) {
        messageShown = true;
        messageView.setVisibility(VISIBLE);
        messageView.setText(message);
    }

    /**
     * topIcon must be an ImageView in the base layout, or the cast throws.
     */
    public void setIconImage(int imageResource) {
        ((ImageView) topIcon).setImageResource(imageResource);
        topIcon.setVisibility(VISIBLE);
    }

    public void setIconImageIfNotDisabled(int imageResource) {
        // An input made read-only through setReadOnly is disabled, so its icon stays unchanged.
        if (isEnabled()) {
            setIconImage(imageResource);
        }
    }

    public void setMarkIcon(MarkState markState) {
        // INVALID gives the invalid colour, VALID the valid colour and NONE the plain border
        // colour. Only INVALID shows the bottom mark.
        borderView.setBackgroundResource(markState == MarkState.INVALID ? R.color.input_invalid
                : markState == MarkState.VALID ? R.color.input_valid : R.color.input_border);
        bottomIcon.setVisibility(markState == MarkState.INVALID ? VISIBLE : GONE);
    }

    public void clearValidation() {
        valid = true;
        messageShown = false;
        messageView.setVisibility(GONE);
        setMarkIcon(MarkState.NONE);
    }

    protected void hideExtras() {
        topIcon.setVisibility(GONE);
        bottomIcon.setVisibility(GONE);
        helperView.setVisibility(GONE);
        counterView.setVisibility(GONE);
    }

    /**
     * Checks the value against the validator and shows the result.
     */
    public boolean validate() {
        // A null result means valid. Any message string means invalid, which gives false, the
        // INVALID mark and the message shown under the input.
        String error = validator == null ? null : validator.validate(getContext(), getValue());
        valid = error == null;
        setMarkIcon(valid ? MarkState.VALID : MarkState.INVALID);
        if (valid) {
            messageView.setVisibility(GONE);
            messageShown = false;
        } else {
            showMessage(error);
        }
        return valid;
    }

    public String getLabel() {
        // The bound field's label wins. With no field or no field label, the stored label is
        // returned.
        return parameterField != null && parameterField.label != null ? parameterField.label : label;
    }

    public void setReadOnly(boolean readOnly) {
        setEnabled(!readOnly);
    }
}
