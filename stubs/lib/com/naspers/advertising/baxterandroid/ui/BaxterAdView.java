// Stand-in for Naspers Baxter's ad view (not served): a plain container the ad manager would fill.
package com.naspers.advertising.baxterandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaxterAdView extends FrameLayout {
    public BaxterAdView(Context context) {
        super(context);
    }

    public BaxterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
