// Stand-in for the Baxter ad view of the Naspers advertising SDK (not served): a plain frame
// that the ad would fill; with the stand-in manager it stays empty.
package com.naspers.advertising.baxterandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaxterAdView extends FrameLayout {
    public BaxterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
