package pl.velvolin.fragments.myaccount.form;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The places of a form that the server's errors, keyed by field, are shown at.
 */
public class Form {
    private final Map<String, FormElement> elements = new LinkedHashMap<>();

    public void addFieldWithKeys(FormField field, String... keys) {
        for (String key : keys) {
            elements.put(key, field);
        }
    }

    public void addField(String key, FormElement element) {
        elements.put(key, element);
    }

    /**
     * Shows each error at its key's place; an error may be a text or a list of texts (the first
     * is shown). Keys the form does not know are skipped.
     */
    public void showErrors(Context context, Map<String, Object> errors) {
        for (Map.Entry<String, Object> error : errors.entrySet()) {
            FormElement element = elements.get(error.getKey());
            Object value = error.getValue();
            if (value instanceof List && !((List<?>) value).isEmpty()) {
                value = ((List<?>) value).get(0);
            }
            if (element != null && value != null) {
                element.showError(context, String.valueOf(value));
            }
        }
    }
}
