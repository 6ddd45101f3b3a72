package com.nortavan.utils.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Common base of the feed lists that autoplay video: one SimpleExoPlayer whose PlayerView is
 * moved into the player_view container of the row most in sight whenever scrolling stops. Rows
 * find their views by the item layouts' ids: player_view (a plain FrameLayout container),
 * ivMediaCoverImage (thumbnail, hidden while the video shows), progressBar (shown while
 * buffering) and, where present, ivVolume (tap to mute or unmute).
 */
class VideoFeedRecyclerView extends RecyclerView {

    /** Posts of the feed; adapter rows before headerRows are not posts. */
    private List<ModelLoggedProfile.publishPost> posts = new ArrayList<>();
    /**
     * Number of adapter rows before post 0; set only through setPosts.
     */
    private int headerRows;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * The row holding playerView and the adapter position it had when playback started; null and
     * NO_POSITION while nothing plays.
     */
    private View playingRow;
    private int playPosition = NO_POSITION;
    /**
     * Kept across rows and across player rebuilds; each new playback applies it.
     */
    private boolean muted;

    VideoFeedRecyclerView(Context context) {
        super(context);
        init();
    }

    VideoFeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    VideoFeedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // Once the list cannot scroll further down, the last row plays, as it may
                    // never become the row most in sight.
                    playVideo(!canScrollVertically(1));
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // A row scrolled out of sight stops playing.
                if (view == playingRow) {
                    stopPlayback();
                }
            }
        });
    }

    /**
     * Replaces the feed's posts; headerRows adapter rows come before the first post, and every
     * fifth row after them is an ad, as the feed adapters lay them out.
     */
    void setPosts(List<ModelLoggedProfile.publishPost> posts, int headerRows) {
        this.posts = posts;
        this.headerRows = headerRows;
    }

    /**
     * Video URL of the row at adapterPosition, or null when that row has no video.
     */
    String urlAt(int adapterPosition) {
        int row = adapterPosition - headerRows;
        if (row < 0) return null;
        // Non-ad rows map to row - row / 5: row 4 is post 4, row 6 (after the ad at row 5) is post
        // 5. Row 0 is tested first because 0 % 5 == 0.
        int index = row == 0 ? 0 : row % 5 == 0 ? row - row / 5 - 1 : row - row / 5;
        // A row past the known posts, such as one not yet loaded, gives null.
        return index < posts.size() ? videoUrl(posts.get(index)) : null;
    }

    /**
     * A post plays its own video, or the video of the post it shares.
     */
    static String videoUrl(ModelLoggedProfile.publishPost post) {
        if (post == null) return null;
        // A shared post decides alone: if the shared one is not a video, nothing plays even when
        // the outer post is one.
        if (post.getSharedPost() != null && !post.getSharedPost().isEmpty()) {
            ModelLoggedProfile.publishPost.SharedPost shared = post.getSharedPost().get(0);
            // equalsIgnoreCase(null) is false, so a missing format gives null.
            return "video".equalsIgnoreCase(shared.getPub_format()) ? shared.getDisplay_content() : null;
        }
        return "video".equalsIgnoreCase(post.getPub_format()) ? post.getDisplay_content() : null;
    }

    /**
     * Plays the video of the row most in sight, or of the last row when isEndOfList. Rows without
     * a video container or URL only stop the current playback.
     */
    public void playVideo(boolean isEndOfList) {
        // With isEndOfList and no children, mostVisibleChild also returns null and nothing
        // happens.
        View row = isEndOfList && getChildCount() > 0 ? getChildAt(getChildCount() - 1) : mostVisibleChild();
        if (row == null) return;
        int position = getChildAdapterPosition(row);
        // The position is compared too, because a recycled row view can be bound to another post.
        // playingRow is set only after player is built, so player is not null here.
        if (row == playingRow && position == playPosition) {
            player.setPlayWhenReady(true);
            return;
        }
        // Stopping first gives the previous row its thumbnail back even when the new row has
        // nothing to play.
        stopPlayback();
        View container = row.findViewById(R.id.player_view);
        // A row being removed has NO_POSITION and is treated as having no video.
        String url = position == NO_POSITION ? null : urlAt(position);
        // A PlayerView here is a row that runs its own player.
        if (!(container instanceof FrameLayout) || container instanceof PlayerView
                || container.getVisibility() != VISIBLE || TextUtils.isEmpty(url)) {
            return;
        }
        // One player and one PlayerView are built lazily and reused for every row until
        // releasePlayer.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            // A short video loops instead of ending on its last frame.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    showState(state);
                }
            });
            playerView = new PlayerView(getContext());
            // No controller, so taps reach the row's own views such as ivVolume.
            playerView.setUseController(false);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerView.setPlayer(player);
        }
        ((FrameLayout) container).addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // playingRow is set before setMuted and prepare, so the icon and the buffering state
        // update on this row and not the previous one.
        playingRow = row;
        playPosition = position;
        View volume = row.findViewById(R.id.ivVolume);
        if (volume != null) {
            // The click toggles the shared muted flag, which carries over to the next row that
            // plays.
            volume.setOnClickListener(v -> setMuted(!muted));
        }
        setMuted(muted);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private View mostVisibleChild() {
        View best = null;
        int bestHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height of the child inside the list's bounds: a child from -100 to 300 in a
            // 1000-high list counts 300. Only a strictly larger value wins, so on a tie the upper
            // child plays; null if no child is in sight.
            int visible = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
            if (visible > bestHeight) {
                bestHeight = visible;
                best = child;
            }
        }
        return best;
    }

    private void showState(int state) {
        // State changes arriving after stopPlayback find no row and are ignored.
        if (playingRow == null) return;
        View progress = playingRow.findViewById(R.id.progressBar);
        View thumbnail = playingRow.findViewById(R.id.ivMediaCoverImage);
        if (progress != null) {
            progress.setVisibility(state == Player.STATE_BUFFERING ? VISIBLE : GONE);
        }
        // The thumbnail stays until the first frame is ready, covering the buffering time;
        // stopPlayback shows it again.
        if (thumbnail != null && state == Player.STATE_READY) {
            thumbnail.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stops the player and takes its view out of the row, whose thumbnail shows again.
     */
    private void stopPlayback() {
        if (player != null) {
            // stop keeps the player reusable for the next row; only releasePlayer frees it.
            player.stop();
        }
        // The view may already be detached, for example after a previous stop.
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        if (playingRow != null) {
            View thumbnail = playingRow.findViewById(R.id.ivMediaCoverImage);
            if (thumbnail != null) thumbnail.setVisibility(VISIBLE);
        }
        playingRow = null;
        playPosition = NO_POSITION;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            // 0 mutes; 1 is full player volume.
            player.setVolume(muted ? 0f : 1f);
        }
        // Rows without an ImageView ivVolume keep their icon untouched.
        if (playingRow != null && playingRow.findViewById(R.id.ivVolume) instanceof ImageView) {
            ((ImageView) playingRow.findViewById(R.id.ivVolume))
                    .setImageResource(muted ? R.drawable.vector_volume_off : R.drawable.vector_volume_up);
        }
    }

    public void onPausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        // Resumes only when a row is still bound to the player; after a detach nothing restarts
        // until the next playVideo.
        if (player != null && playingRow != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Frees the player; a later playVideo builds a new one.
     */
    public void releasePlayer() {
        // Stops first so the view leaves its row and the thumbnail returns before the player is
        // freed.
        stopPlayback();
        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            // Unbinds the view so it holds no reference to the released player.
            playerView.setPlayer(null);
            playerView = null;
        }
    }
}
