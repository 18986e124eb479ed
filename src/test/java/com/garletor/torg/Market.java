package com.garletor.torg;

import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import pl.velvolin.data.AdListItem;
import pl.velvolin.data.bus.CurrentAdsController;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.fragments.advert.AdDownloadFragment;

/** Objects that a starter hands to a screen, fetched from the marketplace replacement server. */
final class Market {
    private Market() {
    }

    static JSONObject get(String path) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        try (InputStream in = new URL(path.startsWith("http") ? path : base + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The ad with the id (key:ad=203). */
    static Ad ad(String id) throws Exception {
        return AdDownloadFragment.Companion.parseAd(get("/api/v1/offers/" + id + "/").getJSONObject("data"));
    }

    /** The ad with the id as the ad page hands it to the report, contact and map screens (key:fullad=203). */
    static pl.velvolin.data.ad.Ad fullAd(String id) throws Exception {
        JSONObject json = get("/api/v1/offers/" + id + "/").getJSONObject("data");
        JSONObject map = json.getJSONObject("map");
        pl.velvolin.data.ad.Ad ad = new pl.velvolin.data.ad.Ad();
        ad.id = json.getString("id");
        ad.title = json.getString("title");
        ad.description = json.getString("description");
        ad.map_lat = map.getDouble("lat");
        ad.map_lon = map.getDouble("lon");
        ad.map_zoom = map.getInt("zoom");
        ad.map_radius = (float) map.getDouble("radius");
        ad.map_show_detailed = map.getBoolean("show_detailed");
        return ad;
    }

    /** A listing page (key:listing=/api/v1/offers/?limit=5): its ads to the ad pager, its total and next page as extras. */
    static void listing(String path, Bundle extras) throws Exception {
        JSONObject page = get(path);
        KoinJavaComponent.get(CurrentAdsController.class).setAds(new ArrayList<AdListItem>(AdDownloadFragment.Companion.parseAds(page)));
        extras.putInt("numberOfAllAds", page.getJSONObject("metadata").getInt("total_elements"));
        JSONObject next = page.getJSONObject("links").optJSONObject("next");
        if (next != null) {
            extras.putString("nextAdvertPageUrl", next.getString("href"));
        }
    }
}
