/*
 * Wraps a CheckBox in the base input's label-and-message frame and takes its title from the
 * PostEditText Title attribute. Its value is a string: "1" when checked and "" when not. Any
 * non-empty string, even "0", sets it checked.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.garletor.torg.R;

/**
 * A checkbox input with the base input's label and message.
 */
public class InputCheckbox extends InputBase {
    protected CheckBox checkBox;

    public InputCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is false, so the inflated view is not yet a child; setContents places it
        // into the base input's layout.
        checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.widget_input_checkbox, this, false);
        android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PostEditText, 0, 0);
        checkBox.setText(array.getString(R.styleable.PostEditText_Title));
        array.recycle();
        setContents(checkBox);
        applyBaseSetup();
    }

    public boolean getBooleanValue() {
        return checkBox.isChecked();
    }

    @Override
    public String getValue() {
        return checkBox.isChecked() ? "1" : "";
    }

    @Override
    public void setValue(String value) {
        // Null and "" both uncheck, so a value from getValue round-trips: "1" gives checked and ""
        // gives unchecked.
        checkBox.setChecked(value != null && !value.isEmpty());
    }
}
