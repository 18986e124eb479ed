/*
 * Static factory of form validators; a validator gives null for a valid value and an error message
 * otherwise.
 */
package pl.velvolin.logic.post;

import android.content.Context;
import android.util.Patterns;

import com.garletor.torg.R;

import pl.norravia.android.validators.Validator;

/**
 * Validators of the posting and account forms.
 */
public final class PostadValidators {
    /**
     * Holds only static members, so it cannot be instantiated.
     */
    private PostadValidators() {
    }

    /**
     * A required e-mail address.
     */
    public static Validator emailValidator() {
        return new EmailValidator();
    }

    static class EmailValidator implements Validator {
        @Override
        public String validate(Context context, String value) {
            if (value == null || value.isEmpty()) {
                return context.getString(R.string.validation_required);
            }
            // The value is not trimmed, so spaces around an address make it fail the pattern.
            return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? null : context.getString(R.string.validation_email);
        }
    }
}
