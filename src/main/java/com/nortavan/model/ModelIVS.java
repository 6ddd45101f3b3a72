/*
 * A serializable holder for status, type and message strings plus one nested IVSData object
 * carrying eleven string fields. The outer strings start empty while ivs_data starts null, so
 * callers must check it before reading any nested value. Every accessor only stores or returns a
 * value, with no parsing or cross-field checks.
 */
package com.nortavan.model;

import java.io.Serializable;

public class ModelIVS implements Serializable {
    /**
     * status is a String here, unlike the int status in ModelChannel and ModelFeatureList, so
     * compare it as text.
     */
    String status = "";
    String type = "";
    String message = "";
    /**
     * This stays null until setIvs_data is called. The getter hands back the same object, so
     * setters called on the result change this ModelIVS's data.
     */
    IVSData ivs_data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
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

    public IVSData getIvs_data() {
        return ivs_data;
    }

    public void setIvs_data(IVSData ivs_data) {
        this.ivs_data = ivs_data;
    }

    /**
     * IVSData is a static nested class, so one can be built without a ModelIVS. Its status is
     * separate from the outer status, and nothing here keeps the two in sync.
     */
    public static class IVSData {
        String user_id = "";
        String channel_arn = "";
        String ivs_info = "";
        String status = "";
        /**
         * is_live, is_scheduled and is_chat are strings, not booleans. Any flag test is therefore
         * a string comparison, and an unset flag reads as the empty string.
         */
        String is_live = "";
        String is_scheduled = "";
        /**
         * schedule_time is stored as text with no parsing, so its format is whatever the setter
         * was given.
         */
        String schedule_time = "";
        String is_chat = "";
        String stream_info = "";
        String live_pid = "";
        String disable_reason = "";

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getChannel_arn() {
            return channel_arn;
        }

        public void setChannel_arn(String channel_arn) {
            this.channel_arn = channel_arn;
        }

        public String getIvs_info() {
            return ivs_info;
        }

        public void setIvs_info(String ivs_info) {
            this.ivs_info = ivs_info;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_live() {
            return is_live;
        }

        public void setIs_live(String is_live) {
            this.is_live = is_live;
        }

        public String getIs_scheduled() {
            return is_scheduled;
        }

        public void setIs_scheduled(String is_scheduled) {
            this.is_scheduled = is_scheduled;
        }

        public String getSchedule_time() {
            return schedule_time;
        }

        public void setSchedule_time(String schedule_time) {
            this.schedule_time = schedule_time;
        }

        public String getIs_chat() {
            return is_chat;
        }

        public void setIs_chat(String is_chat) {
            this.is_chat = is_chat;
        }

        public String getStream_info() {
            return stream_info;
        }

        public void setStream_info(String stream_info) {
            this.stream_info = stream_info;
        }

        public String getLive_pid() {
            return live_pid;
        }

        public void setLive_pid(String live_pid) {
            this.live_pid = live_pid;
        }

        public String getDisable_reason() {
            return disable_reason;
        }

        public void setDisable_reason(String disable_reason) {
            this.disable_reason = disable_reason;
        }
    }
}
