package pl.velvolin.test.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores A/B test variants in the "ab_tests_store" preferences.
 */
public class TestPreferencesStore {
    private final SharedPreferences preferences;

    public TestPreferencesStore(Context context) {
        preferences = context.getSharedPreferences("ab_tests_store", Context.MODE_PRIVATE);
    }

    public void setVariant(String testName, boolean variantOn) {
        preferences.edit().putBoolean(testName, variantOn).apply();
    }
}
