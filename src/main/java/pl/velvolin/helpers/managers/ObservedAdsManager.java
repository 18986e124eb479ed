package pl.velvolin.helpers.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.norravia.data.observed.ObservedAdDao;

/**
 * The ids of the ads the user observes.
 */
public class ObservedAdsManager {
    private static volatile List<String> observedAdsIds = new ArrayList<>();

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
}
