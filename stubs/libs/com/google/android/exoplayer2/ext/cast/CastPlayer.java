// Stand-in for ExoPlayer's cast extension CastPlayer (the extension is not served for 2.14.2).
// A plain Player over the cast session of the served CastContext: it keeps the playlist and
// play/pause state itself, loads the playlist into the session's RemoteMediaClient on prepare()
// and forwards play/pause/seek. Without a cast session it stays idle and plays nothing. It exposes
// no timeline, tracks or video; remote status changes are read on demand, not pushed to listeners.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the playlist, current index, start position and play, repeat and shuffle flags in its own
 * fields, and only prepare sends the playlist, index and repeat mode to the session.
 * setPlayWhenReady and seekTo also reach a connected session directly, and release unregisters the
 * cast state listener.
 */
public final class CastPlayer extends BasePlayer {
    private final CastContext castContext;
    private final CastStateListener castStateListener;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final List<MediaItem> items = new ArrayList<>();
    private SessionAvailabilityListener sessionAvailabilityListener;
    private boolean sessionAvailable;
    private int currentIndex;
    private long startPositionMs;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
        sessionAvailable = isCastSessionAvailable();
        castStateListener = state -> {
            boolean available = state == CastState.CONNECTED && isCastSessionAvailable();
            if (available == sessionAvailable) return;
            sessionAvailable = available;
            if (sessionAvailabilityListener == null) return;
            if (available) sessionAvailabilityListener.onCastSessionAvailable();
            else sessionAvailabilityListener.onCastSessionUnavailable();
        };
        castContext.addCastStateListener(castStateListener);
    }

    public boolean isCastSessionAvailable() {
        return remoteClient() != null;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    private RemoteMediaClient remoteClient() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    private static MediaQueueItem toQueueItem(MediaItem item) {
        com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        if (item.mediaMetadata.title != null) metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, item.mediaMetadata.title.toString());
        MediaInfo info = new MediaInfo.Builder(item.playbackProperties.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(item.playbackProperties.mimeType)
                .setMetadata(metadata).build();
        return new MediaQueueItem.Builder(info).build();
    }

    @Override public Looper getApplicationLooper() { return Looper.getMainLooper(); }
    @Override public void addListener(EventListener listener) { listeners.add(listener); }
    @Override public void addListener(Listener listener) { listeners.add(listener); }
    @Override public void removeListener(EventListener listener) { listeners.remove(listener); }
    @Override public void removeListener(Listener listener) { listeners.remove(listener); }

    @Override public void setMediaItems(List<MediaItem> mediaItems, boolean resetPosition) {
        setMediaItems(mediaItems, resetPosition ? 0 : Math.min(currentIndex, Math.max(mediaItems.size() - 1, 0)), resetPosition ? 0 : getCurrentPosition());
    }

    /**
     * Only stores the list, index and position, unlike ExoPlayer's CastPlayer, which loads the
     * queue into a connected session here.
     */
    @Override public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {
        items.clear();
        items.addAll(mediaItems);
        currentIndex = startWindowIndex == C.INDEX_UNSET ? 0 : startWindowIndex;
        this.startPositionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
    }

    /**
     * Adding, moving or removing items changes the local list only, and no queue edit is sent to
     * the session as ExoPlayer's CastPlayer sends one.
     */
    @Override public void addMediaItems(int index, List<MediaItem> mediaItems) {
        items.addAll(Math.min(index, items.size()), mediaItems);
    }

    @Override public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
        List<MediaItem> moved = new ArrayList<>(items.subList(fromIndex, toIndex));
        items.subList(fromIndex, toIndex).clear();
        items.addAll(Math.min(newIndex, items.size()), moved);
    }

    @Override public void removeMediaItems(int fromIndex, int toIndex) {
        items.subList(fromIndex, Math.min(toIndex, items.size())).clear();
    }

    @Override public Commands getAvailableCommands() { return getAvailableCommands(Commands.EMPTY); }

    /** Loads the playlist into the cast session, if there is one; otherwise nothing can play. */
    @Override public void prepare() {
        RemoteMediaClient client = remoteClient();
        if (client == null || items.isEmpty()) return;
        MediaQueueItem[] queue = new MediaQueueItem[items.size()];
        for (int i = 0; i < queue.length; i++) queue[i] = toQueueItem(items.get(i));
        int castRepeat = repeatMode == REPEAT_MODE_ONE ? MediaStatus.REPEAT_MODE_REPEAT_SINGLE
                : repeatMode == REPEAT_MODE_ALL ? MediaStatus.REPEAT_MODE_REPEAT_ALL : MediaStatus.REPEAT_MODE_REPEAT_OFF;
        client.queueLoad(queue, Math.min(currentIndex, queue.length - 1), castRepeat, startPositionMs, null);
        if (!playWhenReady) client.pause();
    }

    @Override public int getPlaybackState() {
        RemoteMediaClient client = remoteClient();
        if (client == null) return STATE_IDLE;
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING: return STATE_BUFFERING;
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED: return STATE_READY;
            case MediaStatus.PLAYER_STATE_IDLE: return client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? STATE_ENDED : STATE_IDLE;
            default: return STATE_IDLE;
        }
    }

    @Override public int getPlaybackSuppressionReason() { return PLAYBACK_SUPPRESSION_REASON_NONE; }
    @Override public ExoPlaybackException getPlayerError() { return null; }

    @Override public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        RemoteMediaClient client = remoteClient();
        if (client != null) {
            if (playWhenReady) client.play(); else client.pause();
        }
        int state = getPlaybackState();
        for (EventListener l : listeners) {
            l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    /**
     * Unlike ExoPlayer's CastPlayer, which sets the remote queue's repeat mode, this only stores
     * the mode until the next prepare.
     */
    @Override public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (EventListener l : listeners) l.onRepeatModeChanged(repeatMode);
    }

    @Override public int getRepeatMode() { return repeatMode; }

    /**
     * ExoPlayer's CastPlayer ignores shuffle and reports it off; this stub stores and announces
     * the flag, though the session never shuffles.
     */
    @Override public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
        for (EventListener l : listeners) l.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override public boolean getShuffleModeEnabled() { return shuffleModeEnabled; }
    @Override public boolean isLoading() { return false; }

    /**
     * Only the position is sent, so a new window index is not jumped to remotely as ExoPlayer's
     * CastPlayer does.
     */
    @Override public void seekTo(int windowIndex, long positionMs) {
        currentIndex = windowIndex;
        startPositionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        RemoteMediaClient client = remoteClient();
        if (client != null) client.seek(startPositionMs);
    }

    @Override public void setPlaybackParameters(PlaybackParameters playbackParameters) {}
    @Override public PlaybackParameters getPlaybackParameters() { return PlaybackParameters.DEFAULT; }

    @Override public void stop(boolean reset) {
        RemoteMediaClient client = remoteClient();
        if (client != null) client.stop();
        if (reset) items.clear();
    }

    @Override public void release() {
        castContext.removeCastStateListener(castStateListener);
        listeners.clear();
    }

    @Override public TrackGroupArray getCurrentTrackGroups() { return TrackGroupArray.EMPTY; }
    @Override public TrackSelectionArray getCurrentTrackSelections() { return new TrackSelectionArray(); }
    @Override public List<Metadata> getCurrentStaticMetadata() { return Collections.emptyList(); }
    @Override public MediaMetadata getMediaMetadata() { return MediaMetadata.EMPTY; }
    @Override public Timeline getCurrentTimeline() { return Timeline.EMPTY; }
    @Override public int getCurrentPeriodIndex() { return currentIndex; }
    @Override public int getCurrentWindowIndex() { return currentIndex; }

    @Override public long getDuration() {
        RemoteMediaClient client = remoteClient();
        return client == null ? C.TIME_UNSET : client.getStreamDuration();
    }

    @Override public long getCurrentPosition() {
        RemoteMediaClient client = remoteClient();
        return client == null ? startPositionMs : client.getApproximateStreamPosition();
    }

    @Override public long getBufferedPosition() { return getCurrentPosition(); }
    @Override public long getTotalBufferedDuration() { return 0; }
    @Override public boolean isPlayingAd() { return false; }
    @Override public int getCurrentAdGroupIndex() { return C.INDEX_UNSET; }
    @Override public int getCurrentAdIndexInAdGroup() { return C.INDEX_UNSET; }
    @Override public long getContentPosition() { return getCurrentPosition(); }
    @Override public long getContentBufferedPosition() { return getBufferedPosition(); }
    @Override public AudioAttributes getAudioAttributes() { return AudioAttributes.DEFAULT; }
    @Override public void setVolume(float volume) {}
    @Override public float getVolume() { return 1f; }
    @Override public void clearVideoSurface() {}
    @Override public void clearVideoSurface(Surface surface) {}
    @Override public void setVideoSurface(Surface surface) {}
    @Override public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {}
    @Override public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {}
    @Override public void setVideoSurfaceView(SurfaceView surfaceView) {}
    @Override public void clearVideoSurfaceView(SurfaceView surfaceView) {}
    @Override public void setVideoTextureView(TextureView textureView) {}
    @Override public void clearVideoTextureView(TextureView textureView) {}
    @Override public VideoSize getVideoSize() { return VideoSize.UNKNOWN; }
    @Override public List<Cue> getCurrentCues() { return Collections.emptyList(); }
    @Override public DeviceInfo getDeviceInfo() { return new DeviceInfo(DeviceInfo.PLAYBACK_TYPE_REMOTE, 0, 0); }
    @Override public int getDeviceVolume() { return 0; }
    @Override public boolean isDeviceMuted() { return false; }
    @Override public void setDeviceVolume(int volume) {}
    @Override public void increaseDeviceVolume() {}
    @Override public void decreaseDeviceVolume() {}
    @Override public void setDeviceMuted(boolean muted) {}
}
