/*
 * Text input built around an EditText. Layout attributes set minLines, singleLine and the label
 * before the view is made. setUp inflates the view, applies those settings, attaches a watcher
 * that clears a shown error on the next edit, then runs the base setup. A validator is set
 * directly or built from the server's rule map. validate(showError) sets valid and the mark icon,
 * and shows or hides the message.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.garletor.torg.R;

import java.util.Map;

import pl.norravia.android.validators.Validator;
import pl.norravia.validators.multi.StringMultiValidatorBuilder;

/**
 * A text input: an EditText with the base input's label, message and validation.
 */
public class InputTextEdit extends InputBase {
    protected EditText editText;
    /**
     * Defaults used by the one-argument constructor, which reads no attributes.
     */
    protected int minLines = 1;
    protected boolean singleLine = true;
    protected TextWatcher externalWatcher;

    public InputTextEdit(Context context) {
        super(context);
        setUp();
    }

    public InputTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before setUp so that minLines, singleLine and label are known when the view is
        // configured.
        readAttributes(context, attrs);
        setUp();
    }

    public InputTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        setUp();
    }

    private void setUp() {
        // createView must come first because every later step reaches the EditText through
        // getView.
        createView();
        getView().setMinLines(minLines);
        getView().setSingleLine(singleLine);
        initInput();
        // Runs last, after the label has been read from the attributes.
        applyBaseSetup();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PostEditText, 0, 0);
        // Missing attributes keep the defaults: 1 line, single-line.
        minLines = array.getInteger(R.styleable.PostEditText_MinLines, 1);
        singleLine = array.getBoolean(R.styleable.PostEditText_SingleLine, true);
        label = array.getString(R.styleable.PostEditText_Title);
        array.recycle();
    }

    /**
     * Makes the input's view; subclasses put another EditText in.
     */
    protected void createView() {
        editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.widget_input_textedit, this, false);
        setContents(editText);
    }

    public EditText getView() {
        return editText;
    }

    public EditText getEditText() {
        return getView();
    }

    /**
     * Listens to the text of the view: a change clears a shown error.
     */
    protected void initInput() {
        // This internal watcher is never removed; setTextChangedListener only swaps the external
        // one.
        getView().addTextChangedListener(getTextWatcher());
        bindFocus();
    }

    protected TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit clears the error only while one is marked, so typing into a valid field
                // does nothing.
                if (!valid) {
                    clearValidation();
                }
            }
        };
    }

    protected void bindFocus() {
    }

    public void setInputType(InputMethod method) {
        getView().setInputType(method.inputType);
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * Takes the field's rules from the server's validator map: required, min and max length.
     */
    public void setValidators(Map<String, ?> validators) {
        StringMultiValidatorBuilder builder = new StringMultiValidatorBuilder();
        // Only the key's presence counts, so {"required": false} still makes the field required.
        required = validators.containsKey("required");
        builder.required(required);
        if (validators.get("min") != null) {
            // The value goes through String.valueOf before parsing. An Integer 8 gives 8, but a
            // Double 8.0 becomes "8.0" and parseInt throws NumberFormatException.
            builder.minLength(Integer.parseInt(String.valueOf(validators.get("min"))));
        }
        if (validators.get("max") != null) {
            builder.maxLength(Integer.parseInt(String.valueOf(validators.get("max"))));
        }
        // Replaces any validator set earlier through setValidator.
        validator = builder.build();
    }

    @Override
    public String getValue() {
        return getView().getText().toString();
    }

    @Override
    public void setValue(String value) {
        getView().setText(value);
    }

    /**
     * Marks the input valid or not; with showError the message is shown too.
     */
    public boolean validate(boolean showError) {
        // With no validator every value passes, including "".
        String error = validator == null ? null : validator.validate(getContext(), getValue());
        valid = error == null;
        setMarkIcon(valid ? MarkState.VALID : MarkState.INVALID);
        // Invalid without showError sets only the icon and leaves whatever message was on screen.
        // Valid always hides the message.
        if (!valid && showError) {
            showMessage(error);
        } else if (valid) {
            messageShown = false;
            messageView.setVisibility(GONE);
        }
        return valid;
    }

    public void clear() {
        setValue("");
        // Without this, the afterTextChanged watcher would clear the error only if valid was
        // false; here it is cleared either way.
        clearValidation();
    }

    /**
     * Replaces the listener that the caller set before.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        // Only one external watcher is kept; passing null removes it and adds none.
        if (externalWatcher != null) {
            getView().removeTextChangedListener(externalWatcher);
        }
        externalWatcher = watcher;
        if (watcher != null) {
            getView().addTextChangedListener(watcher);
        }
    }

    public void setOnFocusListener(OnFocusChangeListener listener) {
        getView().setOnFocusChangeListener(listener);
    }

    public void setFieldTitle(String title) {
        label = title;
        // Shows the label even if the base setup hid it for having no title.
        labelView.setText(title);
        labelView.setVisibility(VISIBLE);
    }

    public boolean getFieldVisible() {
        return getVisibility() == VISIBLE;
    }
}
