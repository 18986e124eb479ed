package pl.velvolin.logic.input;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;

import pl.norravia.android.validators.Validator;
import pl.norravia.validators.multi.StringMultiValidatorBuilder;
import pl.velvolin.widgets.inputs.InputTextEdit;

/**
 * Watches a login typed as an e-mail address or a phone number: a phone number is checked as one
 * and needs no password, so the password input hides; anything else is checked with the given
 * validator and the password input shows.
 */
public class InputTextWatcher implements TextWatcher {
    private final InputTextEdit input;
    private final Validator validator;
    private final InputTextEdit passwordInput;
    private final Validator phoneValidator = new StringMultiValidatorBuilder().required(true).addPhoneRule().build();

    public InputTextWatcher(InputTextEdit input, Validator validator) {
        this(input, validator, null);
    }

    public InputTextWatcher(InputTextEdit input, Validator validator, InputTextEdit passwordInput) {
        this.input = input;
        this.validator = validator;
        this.passwordInput = passwordInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        boolean phone = !text.isEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(text);
        input.setValidator(phone ? phoneValidator : validator);
        if (passwordInput != null) {
            passwordInput.setVisibility(phone ? InputTextEdit.GONE : InputTextEdit.VISIBLE);
        }
    }
}
