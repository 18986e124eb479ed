// Stand-in for Naspers Baxter's ad manager (not served): an ad service with no ads to give, so every
// slot it is asked to fill stays empty and collapsed.
package com.naspers.advertising.baxterandroid.domain.manager;

import androidx.lifecycle.Lifecycle;

import com.naspers.advertising.baxterandroid.ui.BaxterAdView;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BaxterAdManager {
    private final Lifecycle lifecycle;

    public BaxterAdManager(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Fills the view with the ad of the slot's containers for the targeting; whether it shows
     * one. With no ad service nothing is shown and onSuccess is not called.
     */
    public boolean e(BaxterAdView view, int position, List<String> containers, Map<String, Object> targeting,
            Function0<Unit> onSuccess) {
        return false;
    }
}
