// Stand-in for the Google Mobile Ads SDK's Ad Manager PublisherAdView banner. There is no ad
// server, so a request never fills and the view stays empty; the no-fill is logged.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes = new AdSize[0];

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty sizes are kept; the SDK throws IllegalArgumentException.
     */
    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "Ad failed to load: 3 (no fill, no ad server) for sizes " + Arrays.toString(adSizes));
    }
}
