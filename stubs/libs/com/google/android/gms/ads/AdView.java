// Stand-in for the Google Mobile Ads SDK's AdView banner. There is no ad server, so every request
// ends without an ad: the listener's onAdFailedToLoad gets a no-fill error on the main thread and
// the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The outcome is reported asynchronously to the listener set at that time. */
    public void loadAd(AdRequest request) {
        // Unset size or unit ID pass here; the SDK throws IllegalStateException for them.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No fill: no ad server for unit " + adUnitId + " (" + adSize + ")", "com.google.android.gms.ads"));
            }
        });
    }
}
