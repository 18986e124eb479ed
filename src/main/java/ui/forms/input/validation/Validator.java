package ui.forms.input.validation;

import pl.norravia.validators.multi.StringMultiValidator;

/**
 * A form input's rules: a value required, and a least length.
 */
public class Validator extends StringMultiValidator {

    Validator(boolean required, int minLength) {
        super(required, minLength, Integer.MAX_VALUE, false, false);
    }
}
