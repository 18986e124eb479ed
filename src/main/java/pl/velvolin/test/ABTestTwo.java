package pl.velvolin.test;

import android.content.Context;

import pl.velvolin.test.storage.TestPreferencesStore;

/**
 * An A/B test whose variant is stored on the device.
 */
public class ABTestTwo {
    private final TestPreferencesStore store;

    public ABTestTwo(TestPreferencesStore store) {
        this.store = store;
    }

    public String getName() {
        return "android_ab_test_two";
    }

    public void update(Context context, boolean variantOn) {
        store.setVariant(getName(), variantOn);
    }
}
