// Stand-in for the ad SDK's banner view, which no registry here serves. It takes the request and,
// with no ad network behind it, never has an ad to show, so it stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while the real AdView sends the request to the ad network and shows the ad it
     * gets.
     */
    public void loadAd(AdRequest request) {
    }
}
