package pl.velvolin.helpers.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.velvolin.logic.api.ApiConnections;

import pl.norravia.data.observed.ObservedAdDao;

/**
 * The ids of the ads the user observes.
 */
public class ObservedAdsManager {
    private static volatile List<String> observedAdsIds = new ArrayList<>();
    private static final ExecutorService changes = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ObservedAdDao dao;

    public ObservedAdsManager(Context context, ObservedAdDao dao) {
        this.context = context;
        this.dao = dao;
    }

    public static List<String> getObservedAdsIds() {
        return observedAdsIds;
    }

    public static void setObservedAdsIds(List<String> ids) {
        observedAdsIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    public boolean isObserved(String adId) {
        return observedAdsIds.contains(adId);
    }

    /**
     * Observes the ad, or stops observing it, at once on the device; the server is told in the
     * background and the change is undone when it refuses.
     */
    public void toggleObserved(String adId) {
        boolean observe = !isObserved(adId);
        change(adId, observe);
        changes.execute(() -> {
            boolean valid;
            try {
                valid = ApiConnections.observedAdsService().changeObserved(observe, adId).isValid();
            } catch (RuntimeException e) {
                valid = false;
            }
            if (!valid) {
                change(adId, !observe);
            }
        });
    }

    private static synchronized void change(String adId, boolean observe) {
        List<String> ids = new ArrayList<>(observedAdsIds);
        ids.remove(adId);
        if (observe) {
            ids.add(adId);
        }
        observedAdsIds = ids;
    }
}
