/*
 * Writes one boolean per A/B test name into a private SharedPreferences file. Subclasses choose
 * the file name through the protected constructor.
 */
package pl.velvolin.test.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores A/B test variants in the "ab_tests" preferences.
 */
public class TestPreferences {
    private final SharedPreferences preferences;

    public TestPreferences(Context context) {
        this(context, "ab_tests");
    }

    protected TestPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setVariant(String testName, boolean variantOn) {
        // apply writes to disk in the background, so the call does not wait for the write.
        preferences.edit().putBoolean(testName, variantOn).apply();
    }
}
