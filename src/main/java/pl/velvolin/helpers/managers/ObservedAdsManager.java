package pl.velvolin.helpers.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.norravia.data.observed.ObservedAd;
import pl.norravia.data.observed.ObservedAdDao;
import pl.velvolin.logic.api.ApiConnections;

/**
 * The ids of the ads the user observes: kept in the store it is given, and read from memory once
 * loaded. Every change goes through here, so the two stay the same.
 */
public class ObservedAdsManager {
    private static ObservedAdsManager instance;
    private static final ExecutorService changes = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ObservedAdDao dao;
    private List<String> ids = new ArrayList<>();

    public ObservedAdsManager(Context context, ObservedAdDao dao) {
        this.context = context;
        this.dao = dao;
    }

    /**
     * Reads the stored ids and makes this the app's manager.
     */
    public void load() {
        synchronized (ObservedAdsManager.class) {
            ids = new ArrayList<>(dao.getIds());
            instance = this;
        }
    }

    public static synchronized List<String> getObservedAdsIds() {
        return new ArrayList<>(instance.ids);
    }

    public static synchronized void setObservedAdsIds(List<String> newIds) {
        List<String> list = newIds == null ? new ArrayList<>() : new ArrayList<>(newIds);
        List<ObservedAd> ads = new ArrayList<>();
        for (String id : list) {
            ads.add(new ObservedAd(id));
        }
        instance.dao.deleteAll();
        instance.dao.insert(ads);
        instance.ids = list;
    }

    public static synchronized void addObservedAd(String id) {
        instance.dao.insert(List.of(new ObservedAd(id)));
        if (!instance.ids.contains(id)) {
            instance.ids.add(id);
        }
    }

    public static synchronized void removeObservedAd(String id) {
        instance.dao.delete(id);
        instance.ids.remove(id);
    }

    /** The observed ads as one text, to tell later whether they changed. */
    public String getObservedAdsState() {
        List<String> ids = getObservedAdsIds();
        java.util.Collections.sort(ids);
        return String.join(",", ids);
    }

    public boolean isObserved(String adId) {
        return getObservedAdsIds().contains(adId);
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

    private static void change(String adId, boolean observe) {
        if (observe) {
            addObservedAd(adId);
        } else {
            removeObservedAd(adId);
        }
    }
}
