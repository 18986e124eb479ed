package pl.velvolin.test.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores A/B test variants in the "ab_tests" preferences.
 */
public class TestPreferences {
    private final SharedPreferences preferences;

    public TestPreferences(Context context) {
        preferences = context.getSharedPreferences("ab_tests", Context.MODE_PRIVATE);
    }

    public void setVariant(String testName, boolean variantOn) {
        preferences.edit().putBoolean(testName, variantOn).apply();
    }
}
