package pl.velvolin.test.storage;

import android.content.Context;

/**
 * Stores A/B test variants in the "ab_tests_store" preferences.
 */
public class TestPreferencesStore extends TestPreferences {

    public TestPreferencesStore(Context context) {
        super(context, "ab_tests_store");
    }
}
