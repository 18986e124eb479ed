/*
 * Validates one text value and returns the message for the first rule it breaks, or null when it
 * passes. The builder decides which rules apply.
 */
package pl.norravia.validators.multi;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.garletor.torg.R;

import pl.norravia.android.validators.Validator;

/**
 * Checks a text against several rules, in order: required, length, digits, phone number.
 */
public class StringMultiValidator implements Validator {
    final boolean required;
    final int minLength;
    final int maxLength;
    final boolean digits;
    final boolean phone;

    protected StringMultiValidator(boolean required, int minLength, int maxLength, boolean digits, boolean phone) {
        this.required = required;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.digits = digits;
        this.phone = phone;
    }

    @Override
    public String validate(Context context, String value) {
        String text = value == null ? "" : value;
        // Null counts as empty, and an empty text is checked only against required. The length,
        // digit and phone rules apply only to non-empty text.
        if (text.isEmpty()) {
            return required ? context.getString(R.string.validation_required) : null;
        }
        // Rules run in order and stop at the first failure. With minLength 3 and digits required,
        // "ab" gets the length message.
        if (text.length() < minLength) {
            return context.getString(R.string.validation_min_length, minLength);
        }
        if (text.length() > maxLength) {
            return context.getString(R.string.validation_max_length, maxLength);
        }
        // The whole text must be ASCII digits 0-9, so signs, spaces and separators fail.
        if (digits && !text.matches("[0-9]+")) {
            return context.getString(R.string.validation_digits);
        }
        if (phone && !PhoneNumberUtils.isGlobalPhoneNumber(text)) {
            return context.getString(R.string.validation_phone);
        }
        return null;
    }
}
