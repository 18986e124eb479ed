/*
 * Input around a single SwitchCompat whose checked state is the value: checked reads as "1" and
 * unchecked as "". Setting any non-empty string checks the switch. Construction inflates the
 * switch layout, finds the switch, attaches a SwitcherCheckedChangeListener bound to this input,
 * then runs base setup, which also copies the label onto the switch. Character and line limits are
 * read from the PostEditText attributes when an AttributeSet is given.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import pl.norravia.android.validators.Validator;
import com.garletor.torg.R;
import pl.velvolin.data.fields.ParameterField;

/**
 * Input containing a switcher
 */

public class InputSwitcher extends InputBase {
    protected Validator switchValidator;
    protected SwitchCompat switchView;
    protected int minCharacters;
    protected int maxCharacters;
    protected int minLines;
    protected boolean singleLine;
    /**
     * True when either limit narrows the default range of 0 to 20000 characters.
     */
    protected boolean hasLimits = false;

    //region Constructor
    public InputSwitcher(Context context) {
        super(context);
        init();
    }

    public InputSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public InputSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }
    //endregion

    private void init() {
        // The layout must be inflated first because bindSwitch looks up R.id.switcher in it.
        inflateLayout();
        bindSwitch();
    }

    private void bindSwitch() {
        switchView = (SwitchCompat) findViewById(R.id.switcher);
        switchView.setOnCheckedChangeListener(new SwitcherCheckedChangeListener(this));

        // Runs after switchView is assigned because the applyBaseSetup override sets text on it.
        applyBaseSetup();
    }

    @Override
    protected void applyBaseSetup() {
        super.applyBaseSetup();

        switchView.setText(label);
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContents(inflater.inflate(R.layout.widget_input_switcher, null));
    }

    //region Attribute handling
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.PostEditText, 0, 0);

        minCharacters = array.getInteger(R.styleable.PostEditText_MinCharacters, 0);
        maxCharacters = array.getInteger(R.styleable.PostEditText_MaxCharacters, 20000);
        // Example: MinCharacters 5 gives true; defaults 0 and 20000 give false, as does
        // MaxCharacters exactly 20000.
        hasLimits = minCharacters > 0 || maxCharacters < 20000;
        minLines = array.getInteger(R.styleable.PostEditText_MinLines, 1);
        singleLine = array.getBoolean(R.styleable.PostEditText_SingleLine, false);
        array.recycle();
    }

    /**
     * Set custom validator
     *
     * @param validator Validator implementation
     */
    public void setValidator(Validator validator) {
        // Stored in switchValidator, apart from the inherited validator field.
        this.switchValidator = validator;
    }
    //endregion

    //region InputBase implementation
    @Override
    public String getValue() {
        return switchView.isChecked() ? "1" : "";
    }

    public boolean getBooleanValue() {
        return switchView.isChecked();
    }

    @Override
    public void setValue(String value) {
        // null and "" uncheck the switch; any other string, including "0", checks it.
        switchView.setChecked(value != null && !value.equals(""));
    }

    @Override
    public void setParameterField(ParameterField field) {
        super.setParameterField(field);

        // The field's label replaces the text set during base setup.
        switchView.setText(field.label);
    }

    public void setTitle(String title) {
        this.switchView.setText(title);
    }

    @Override
    public void showMessage(String message) {
        //show message only once
        if (!messageShown) {
            messageShown = true;
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
    }

    public SwitchCompat getView() {
        return switchView;
    }
    //endregion

    @Override
    protected void hideExtras() {
        // Every extra view is hidden, including the border, leaving only the switch content.
        topIcon.setVisibility(GONE);
        bottomIcon.setVisibility(GONE);
        messageView.setVisibility(GONE);
        helperView.setVisibility(GONE);
        counterView.setVisibility(GONE);
        borderView.setVisibility(GONE);
    }
}
