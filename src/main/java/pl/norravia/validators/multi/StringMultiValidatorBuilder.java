/*
 * Collects rule settings through chained calls and makes a new validator from them on each build,
 * so one builder can make several validators.
 */
package pl.norravia.validators.multi;

/**
 * Collects the rules of a StringMultiValidator.
 */
public class StringMultiValidatorBuilder {
    private boolean required;
    private int minLength;
    /**
     * With the default maximum, the length rule never fails. If minLength exceeds maxLength, every
     * non-empty text fails.
     */
    private int maxLength = Integer.MAX_VALUE;
    private boolean digits;
    private boolean phone;

    public StringMultiValidatorBuilder maxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public StringMultiValidatorBuilder minLength(int minLength) {
        this.minLength = minLength;
        return this;
    }

    public StringMultiValidatorBuilder required(boolean required) {
        this.required = required;
        return this;
    }

    /**
     * The digit and phone rules can be turned on but not off again.
     */
    public StringMultiValidatorBuilder addDigitsRule() {
        digits = true;
        return this;
    }

    public StringMultiValidatorBuilder addPhoneRule() {
        phone = true;
        return this;
    }

    public StringMultiValidator build() {
        return new StringMultiValidator(required, minLength, maxLength, digits, phone);
    }
}
