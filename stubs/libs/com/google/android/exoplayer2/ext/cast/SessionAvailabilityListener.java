// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener: told when a cast session
// starts or ends.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
