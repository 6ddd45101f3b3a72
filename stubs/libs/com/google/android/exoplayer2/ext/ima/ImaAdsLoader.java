// Stand-in for ExoPlayer's IMA extension ImaAdsLoader (the extension is not served for 2.14.2).
// There is no ad server: each ad tag request fails, which is reported to the AdErrorListener and
// to the AdsMediaSource, and the content then plays with an empty ad schedule.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class ImaAdsLoader implements AdsLoader {
    public static final class Builder {
        private final Context context;
        private boolean debugModeEnabled;
        private AdErrorEvent.AdErrorListener adErrorListener;
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            this.debugModeEnabled = debugModeEnabled;
            return this;
        }

        /** Accepted; no ad plays, so there is never a skip button to focus. */
        public Builder setFocusSkipButtonWhenAvailable(boolean focusSkipButtonWhenAvailable) {
            return this;
        }

        /** Accepted; no ads are requested ahead for following content. */
        public Builder setEnableContinuousPlayback(boolean enableContinuousPlayback) {
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        /** Kept for the ad events; none occur since no ad ever loads. */
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(this);
        }
    }

    private final Builder config;
    private Player player;

    private ImaAdsLoader(Builder config) {
        this.config = config;
    }

    @Override public void setPlayer(Player player) {
        this.player = player;
    }

    @Override public void release() {
        player = null;
    }

    @Override public void setSupportedContentTypes(int... contentTypes) {}

    /**
     * Fails synchronously, inside this call, where the IMA SDK reports the request result later.
     */
    @Override public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, "No ad server to request " + adTagDataSpec.uri);
        if (config.debugModeEnabled) Log.d("ImaAdsLoader", "Ad request failed: " + error.getMessage());
        if (config.adErrorListener != null) {
            config.adErrorListener.onAdError(new AdErrorEvent() {
                @Override public AdError getError() { return error; }
                @Override public Object getUserRequestContext() { return null; }
            });
        }
        eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(error), adTagDataSpec);
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}

    @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

    @Override public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, java.io.IOException exception) {}
}
