/*
 * Collects a Validator's rules. Unset, required is false and minLength is 0, and the built
 * Validator has no upper length limit.
 */
package ui.forms.input.validation;

/**
 * Collects the rules of a Validator.
 */
public class ValidatorBuilder {
    private boolean required;
    private int minLength;

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Validator build() {
        return new Validator(required, minLength);
    }
}
