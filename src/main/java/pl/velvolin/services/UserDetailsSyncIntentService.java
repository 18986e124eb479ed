/*
 * Refreshes the signed-in user's details in the background. It fetches the account counters and
 * the observed ads, then stores the observed ad ids, the saved-search count, the login and the
 * numeric user id in their managers. Any failure is dropped silently.
 */
package pl.velvolin.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import pl.velvolin.data.net.responses.MyOlxCountersResponse;
import pl.velvolin.data.net.responses.ObservedAdsResponse;
import pl.velvolin.helpers.managers.ObservedAdsManager;
import pl.velvolin.helpers.managers.SearchesManager;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.ApiService;

public class UserDetailsSyncIntentService extends IntentService {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserDetailsSyncIntentService.class);
        context.startService(intent);
    }

    public UserDetailsSyncIntentService() {
        super("UserDetailsSyncIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both requests finish before any store is written, so a failed request leaves every
        // manager unchanged, while a failure inside applyObservedAds still skips setting the login
        // and id.
        try {
            MyOlxCountersResponse counters = ApiService.getMyOlxCounters();
            ObservedAdsResponse observedAds = ApiService.getObservedAds();

            applyObservedAds(observedAds);
            UserManager.setLogin(counters.login);
            UserManager.setNumericUserId(counters.numericUserId);

        } catch (Exception ex) {
        }
    }

    /**
     * Expects countsData to be present, since its field is read without a check.
     */
    private void applyObservedAds(ObservedAdsResponse observedAds) {
        ObservedAdsManager.setObservedAdsIds(observedAds.observedAdsIds);
        SearchesManager.setSearchesCount(observedAds.countsData.searchesCount);
    }
}
