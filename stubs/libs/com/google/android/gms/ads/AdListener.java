// Stand-in for the Google Mobile Ads SDK's AdListener: ad lifecycle callbacks, all optional.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    /** @deprecated superseded by {@link #onAdFailedToLoad(LoadAdError)}, which calls it by default. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}

    public void onAdImpression() {}
}
