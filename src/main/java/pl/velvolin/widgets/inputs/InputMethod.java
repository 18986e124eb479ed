package pl.velvolin.widgets.inputs;

import android.text.InputType;

/**
 * What kind of text an input takes, as the keyboard is told.
 */
public enum InputMethod {
    EMAIL(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    PASSWORD(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    DIGIT(InputType.TYPE_CLASS_NUMBER);

    final int inputType;

    InputMethod(int inputType) {
        this.inputType = inputType;
    }
}
