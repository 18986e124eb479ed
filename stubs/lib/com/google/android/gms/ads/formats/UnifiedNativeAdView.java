package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for play-services-ads' native ad view (the ads SDK is not served): a plain frame that
 * holds nothing to release.
 */
public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
