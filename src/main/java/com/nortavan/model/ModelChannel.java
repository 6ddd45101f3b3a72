/*
 * A serializable holder for one response: an int status, type and message strings, a group of
 * feature_ strings, an optional cover video and a list of channel entries. CoverVideo and Channel
 * are inner, non-static classes, so each instance is tied to an enclosing ModelChannel, and
 * serializing one also writes that enclosing object. String fields start empty, while cover_video
 * and channel start null. The accessors only store and return values.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelChannel implements Serializable {
    /**
     * status is an int here, while ModelAmazonToken and ModelIVS keep status as a String, so
     * comparisons must match the class in hand.
     */
    int status = 0;
    String type = "";
    String message = "";
    /**
     * The feature_ fields are flat strings with no link to the channel list; setting them adds or
     * changes no Channel entry.
     */
    String feature_title = "";
    String feature_pid = "";
    String feature_video = "";
    String feature_thumb = "";
    String feature_desc = "";
    String feature_uid = "";
    String feature_tag = "";
    String feature_username = "";
    String feature_uc_pic = "";
    String feature_category = "";
    /**
     * This stays null until setCover_video is called. There is no default CoverVideo, so read it
     * with a null check.
     */
    CoverVideo cover_video;
    /**
     * This stays null until setChannel is called. getChannel returns this same list, not a copy,
     * so adding to or clearing the result changes this object.
     */
    ArrayList<Channel> channel;

    public ArrayList<Channel> getChannel() {
        return channel;
    }

    public void setChannel(ArrayList<Channel> channel) {
        this.channel = channel;
    }

    public String getFeature_uc_pic() {
        return feature_uc_pic;
    }

    public void setFeature_uc_pic(String feature_uc_pic) {
        this.feature_uc_pic = feature_uc_pic;
    }

    public String getFeature_uid() {
        return feature_uid;
    }

    public void setFeature_uid(String feature_uid) {
        this.feature_uid = feature_uid;
    }

    public String getFeature_tag() {
        return feature_tag;
    }

    public void setFeature_tag(String feature_tag) {
        this.feature_tag = feature_tag;
    }

    public String getFeature_username() {
        return feature_username;
    }

    public void setFeature_username(String feature_username) {
        this.feature_username = feature_username;
    }

    public String getFeature_category() {
        return feature_category;
    }

    public void setFeature_category(String feature_category) {
        this.feature_category = feature_category;
    }

    public String getFeature_desc() {
        return feature_desc;
    }

    public void setFeature_desc(String feature_desc) {
        this.feature_desc = feature_desc;
    }

    public String getFeature_thumb() {
        return feature_thumb;
    }

    public void setFeature_thumb(String feature_thumb) {
        this.feature_thumb = feature_thumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFeature_title() {
        return feature_title;
    }

    public void setFeature_title(String feature_title) {
        this.feature_title = feature_title;
    }

    public String getFeature_pid() {
        return feature_pid;
    }

    public void setFeature_pid(String feature_pid) {
        this.feature_pid = feature_pid;
    }

    public String getFeature_video() {
        return feature_video;
    }

    public void setFeature_video(String feature_video) {
        this.feature_video = feature_video;
    }

    /**
     * As an inner class, a CoverVideo can only be built from an existing instance, as
     * modelChannel.new CoverVideo(), and it holds a hidden reference to that instance.
     */
    public class CoverVideo implements Serializable {
        /**
         * url and preview start empty, so an unset video reads as two empty strings once the
         * CoverVideo itself exists.
         */
        String url = "";
        String preview = "";

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * Channel is also an inner class. Each Channel keeps its enclosing ModelChannel reachable and
     * serializes it along with itself, including that object's whole channel list.
     */
    public class Channel implements Serializable {
        /**
         * All fifteen fields are strings, ids included, so numeric comparison or sorting needs
         * explicit parsing. Each defaults to the empty string.
         */
        String user_id = "";
        String user_name = "";
        String post_id = "";
        String iva_id = "";
        String title = "";
        String post_key = "";
        /**
         * ThumbImage differs from the setter parameter thumbImage only in case, which lets the
         * bare assignment in setThumbImage reach the field.
         */
        String ThumbImage = "";
        String videoFile = "";
        String previewFile = "";
        String user_pic = "";
        String tag = "";
        String description = "";
        /**
         * mode, mode_id and mode_key are stored independently; nothing here keeps them consistent
         * with one another.
         */
        String mode = "";
        String mode_id = "";
        String mode_key = "";

        public String getMode_id() {
            return mode_id;
        }

        public void setMode_id(String mode_id) {
            this.mode_id = mode_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getIva_id() {
            return iva_id;
        }

        public void setIva_id(String iva_id) {
            this.iva_id = iva_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPost_key() {
            return post_key;
        }

        public void setPost_key(String post_key) {
            this.post_key = post_key;
        }

        public String getThumbImage() {
            return ThumbImage;
        }

        public void setThumbImage(String thumbImage) {
            ThumbImage = thumbImage;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public void setVideoFile(String videoFile) {
            this.videoFile = videoFile;
        }

        public String getPreviewFile() {
            return previewFile;
        }

        public void setPreviewFile(String previewFile) {
            this.previewFile = previewFile;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getMode_key() {
            return mode_key;
        }

        public void setMode_key(String mode_key) {
            this.mode_key = mode_key;
        }
    }

    /**
     * This returns the stored reference as is, which is null when no cover video was set.
     */
    public CoverVideo getCover_video() {
        return cover_video;
    }

    public void setCover_video(CoverVideo cover_video) {
        this.cover_video = cover_video;
    }
}
