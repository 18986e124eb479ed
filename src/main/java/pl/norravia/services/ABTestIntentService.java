/*
 * Refreshes the locally stored state of two AB tests on the IntentService worker thread. The test
 * definitions are fetched from the API; for each test, a flag computed from its variant values is
 * handed to that test's update method. Any exception from the fetch or from either update ends the
 * work silently, so the second test is not updated if anything before it fails.
 */
package pl.norravia.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import pl.velvolin.logic.ApiService;
import pl.velvolin.test.ABTestOne;
import pl.velvolin.test.ABTestTwo;
import pl.velvolin.test.storage.TestPreferences;
import pl.velvolin.test.storage.TestPreferencesStore;

/**
 * Updates state for active AB Tests
 */
public class ABTestIntentService extends IntentService {

    public ABTestIntentService() {
        super("ABTestIntentService");
    }

    /**
     * Each call sends a start request; the IntentService queues requests and handles them one at a
     * time.
     */
    public static void start(final Context context) {
        Intent intentService = new Intent(context, ABTestIntentService.class);
        context.startService(intentService);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            final HashMap<String, HashMap<String, Boolean>> tests = ApiService.fetchAbTests().getTests();

            final ABTestTwo abTestTwo = new ABTestTwo(new TestPreferencesStore(getApplicationContext()));
            boolean allOptionsDisabled = hasDisabledVariant(tests, abTestTwo.getName());
            abTestTwo.update(getApplicationContext(), allOptionsDisabled);

            final ABTestOne abTestOne = new ABTestOne(new TestPreferences(getApplicationContext()));
            allOptionsDisabled = hasDisabledVariant(tests, abTestOne.getName());
            abTestOne.update(getApplicationContext(), allOptionsDisabled);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the test is present and none of its values is false, so a test with
     * an empty variant map also yields true. For example, {a=true, b=false} gives false, and an
     * absent test gives false.
     */
    private static boolean hasDisabledVariant(final HashMap<String, HashMap<String, Boolean>> tests, final String key) {
        final HashMap<String, Boolean> testOne = tests.get(key);
        // true only when every variant of the test is set
        if (null != testOne) {
            boolean allOptionsDisabled = true;
            for (Map.Entry<String, Boolean> testOneEntry : testOne.entrySet()) {
                if (!testOneEntry.getValue()) {
                    allOptionsDisabled = false;
                    break;
                }
            }

            return allOptionsDisabled;
        }

        return false;
    }
}
