// Stand-in for the Baxter ad manager of the Naspers advertising SDK (not served). There is no ad
// service to ask, so no slot gets an ad: the view is left empty, the success callback is not
// called and the answer is false, which keeps the tile collapsed.
package com.naspers.advertising.baxterandroid.domain.manager;

import androidx.lifecycle.Lifecycle;

import com.naspers.advertising.baxterandroid.ui.BaxterAdView;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BaxterAdManager {
    public BaxterAdManager() {
    }

    /** A manager of a screen's ads, which would follow its lifecycle; with no ads there is none to follow. */
    public BaxterAdManager(Lifecycle lifecycle) {
        this();
    }

    /** Loads the ad of the slot at the position into the view; true when an ad is shown. */
    public boolean e(BaxterAdView view, int position, List<String> containers, Map<String, ?> targeting, Function0<Unit> onSuccess) {
        view.removeAllViews();
        return false;
    }
}
