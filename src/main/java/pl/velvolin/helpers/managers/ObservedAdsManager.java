package pl.velvolin.helpers.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.norravia.data.observed.ObservedAd;
import pl.norravia.data.observed.ObservedAdDao;

/**
 * The ids of the ads the user observes: kept in the store it is given, and read from memory once
 * loaded. Every change goes through here, so the two stay the same.
 */
public class ObservedAdsManager {
    private static ObservedAdsManager instance;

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
}
