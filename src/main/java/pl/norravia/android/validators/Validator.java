package pl.norravia.android.validators;

import android.content.Context;

/**
 * Checks the value of an input: null when it passes, else the message to show.
 */
public interface Validator {
    String validate(Context context, String value);
}
