/*
 * Looks up the Tracker through Koin on each track call and sends one event string. withAd returns
 * the same instance so the calls chain.
 */
package pl.velvolin.tracker.trackers.pages;

import android.content.Context;

import com.norravia.common.util.Tracker;

import org.koin.java.KoinJavaComponent;

import pl.velvolin.data.ad.Ad;

/**
 * Tracks the view of the map page of an ad.
 */
public class PageTracker {
    private Ad ad;

    public PageTracker withAd(Ad ad) {
        this.ad = ad;
        return this;
    }

    public void track(Context context) {
        Tracker tracker = KoinJavaComponent.get(Tracker.class);
        // For example, category 5 gives "page ad_map category 5", while no ad or no category gives
        // "page ad_map".
        tracker.track("page ad_map" + (ad != null && ad.categoryId != null ? " category " + ad.categoryId : ""));
    }
}
