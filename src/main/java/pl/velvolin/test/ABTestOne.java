package pl.velvolin.test;

import android.content.Context;

import pl.velvolin.test.storage.TestPreferences;

/**
 * An A/B test whose variant is stored on the device.
 */
public class ABTestOne {
    private final TestPreferences store;

    public ABTestOne(TestPreferences store) {
        this.store = store;
    }

    public String getName() {
        return "android_ab_test_one";
    }

    public void update(Context context, boolean variantOn) {
        store.setVariant(getName(), variantOn);
    }
}
