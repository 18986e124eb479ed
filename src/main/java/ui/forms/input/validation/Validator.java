package ui.forms.input.validation;

import android.content.Context;

import com.garletor.torg.R;

/**
 * A form input's rules: a value required, and a least length.
 */
public class Validator implements pl.norravia.android.validators.Validator {
    private final boolean required;
    private final int minLength;

    Validator(boolean required, int minLength) {
        this.required = required;
        this.minLength = minLength;
    }

    @Override
    public String validate(Context context, String value) {
        String text = value == null ? "" : value;
        if (text.isEmpty()) {
            return required ? context.getString(R.string.validation_required) : null;
        }
        if (text.length() < minLength) {
            return context.getString(R.string.validation_min_length, minLength);
        }
        return null;
    }
}
