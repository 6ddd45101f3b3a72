/*
 * Builds ExoPlayer pieces for the single-video screen: an HTTP data source factory with a custom
 * user agent, an HLS media source factory, and MediaItems that carry an ad tag URI.
 * makeXandrTagURL turns a VAST tag template into a per-video, per-viewer URI by filling in
 * placeholders. getMimeType decides between MP4 and HLS from the URL text alone.
 * generateAdsURLString builds a different, fully spelled-out VAST request URI with encoded custom
 * targeting parameters.
 */
package com.nortavan.ui.videosingle;

import android.content.Context;
import android.net.Uri;

import com.nortavan.model.ModelVideoSuggestion;
import com.nortavan.ui.base.ActivityBase;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

public class PresenterVideoSingle {

    private Context mContext;
    VideoSingle videoSingle;
    private String userAgent = "DTV";

    public PresenterVideoSingle(VideoSingle videoSingle) {
        this.videoSingle = videoSingle;
        // The view is cast to ActivitySingleVideo, so passing any other VideoSingle implementation
        // throws a ClassCastException.
        this.mContext =(ActivitySingleVideo) videoSingle;
    }

    interface VideoSingle {

    }

    /**
     * Returns a new DataSource factory.
     *
     * @return A new DataSource factory.
     */
    public DataSource.Factory getDataSourceFactory() {
        // Util.getUserAgent adds the app version, Android version and ExoPlayer library version
        // after the "DTV" name.
        return new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, this.userAgent));
    }


    public MediaSourceFactory getMediaSourceFactory() {
        // Chunkless preparation is off, so preparing a playlist downloads media segments to learn
        // track formats.
        return new HlsMediaSource.Factory(getDataSourceFactory())
                .setExtractorFactory(getHlsFactory())
                .setAllowChunklessPreparation(false);
    }

    public HlsExtractorFactory getHlsFactory() {
        return new DefaultHlsExtractorFactory();
    }

    /**
     * The URL string decides the MIME type, pLoggedIn becomes the media id, and genreID fills the
     * viewer slot of the ad tag.
     */
    public MediaItem getMediaItem(Uri assetMetadataUrl, String pLoggedIn, String genreID,String ContentOwnerUserUUID, String vastTag) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(assetMetadataUrl)
                .setAdTagUri(makeXandrTagURL(ContentOwnerUserUUID, genreID, vastTag))
                .setMimeType(getMimeType(assetMetadataUrl.toString()))
                .setMediaId(pLoggedIn).build();
        return mediaItem;
    }

    /**
     * Matches "mp4" anywhere in the string, not only the extension. For example, "a/b.mp4?x=1"
     * gives MP4, while "a/b.mov" gives M3U8.
     */
    public static String getMimeType(String url){
        if(url.contains("mp4")){
            return MimeTypes.APPLICATION_MP4;
        }else{
            return MimeTypes.APPLICATION_M3U8;
        }
    }


    /**
     * Reads entry i, so i must be a list index and not an adapter position that counts ad rows.
     * The entry itself is stored as the item's tag so it can be read back from the player's
     * current item.
     */
    public MediaItem getMediaItem(ArrayList<ModelVideoSuggestion.Data> dataList, int i,String userId) {
        MediaMetadata movieMetadata = new MediaMetadata.Builder()
                .setTitle(dataList.get(i).getTitle())
                .setDisplayTitle(dataList.get(i).getTitle())
                .setAlbumArtist(dataList.get(i).getUser_name())
                .setDescription(dataList.get(i).getDescription())
                .build();
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(dataList.get(i).getVideoFile()))
                .setAdTagUri(makeXandrTagURL(dataList.get(i).getUser_id(), userId, dataList.get(i).getVastTag()))
                .setMediaId(dataList.get(i).getPost_id())
                .setTag(dataList.get(i))
                .setMimeType(getMimeType(dataList.get(i).getVideoFile()))
                .setMediaMetadata(movieMetadata)
                .build();
        return mediaItem;
    }

    Uri generateAdsURLString(String uuid, String post_id) {
        String encodedSiteUrl = URLEncoder.encode("https://video-site.example/");
        // The current time in milliseconds serves as the correlator, so each call produces a
        // different request URI.
        long correlator = System.currentTimeMillis();
        String customParams = "category=" +  ActivityBase.mode
                + "&user_id=" + uuid
                + "&video_id=" + post_id
                + "&viewer_id=" + ActivityBase.localUserID;
        // The custom parameters are encoded as one value, so their own "=" and "&" stay inside
        // cust_params and do not become top-level query parameters.
        String encodedCustomParams = URLEncoder.encode(customParams);
        Uri identifier = Uri.parse("https://pubads.g.doubleclick.net/gampad/ads?iu=" +
                "/YOUR_NETWORK_CODE/YOUR_AD_UNIT" +
                "&description_url=" +
                encodedSiteUrl +
                "&tfcd=0&npa=0" +
                "&ad_type=audio_video" +
                "&sz=" +
                URLEncoder.encode("400x300|640x480") +
                "&cust_params=" +
                encodedCustomParams +
                "&cmsid=YOUR_CMS_ID" +
                "&vid=" + post_id +
                "&gdfp_req=1&output=vast" +
                "&unviewed_position_start=1" +
                "&env=vp&impl=s&correlator=" +
                correlator);
        return identifier;
    }

    Uri makeXandrTagURL(String video_owner_uuid, String local_user_uuid, String vastTag) {
        // Replaces every "uuid" in the template with a name-based UUID made from the owner id's
        // bytes, which is the same for the same id on every call, and then every "vieweruid" with
        // the local user id. A null vastTag or owner id throws a NullPointerException.
        return Uri.parse(vastTag.replace("uuid", UUID.nameUUIDFromBytes(video_owner_uuid.getBytes()).toString()).replace("vieweruid", local_user_uuid));
    }
}
