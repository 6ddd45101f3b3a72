package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Backend stand-in: the logged user's favourite videos and notifications. */
class ActivityApi {
    static void register(BackendServer server) {
        Db db = server.db;
        // ModelFavorite: the user's favourite videos, newest favourite first.
        server.route("appdashboard/get_my_favorite_video", request -> {
            Map<String, Object> user = db.user(request);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> fav : db.filter("favorites", "user_id", user.get("id"))) {
                Map<String, Object> video = db.find("videos", "id", fav.get("post_id"));
                if (video != null) {
                    Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
                    rows.add(0, Db.map("post_id", s(video.get("id")), "user_id", s(video.get("user_id")),
                            "title", s(video.get("title")), "description", s(video.get("description")),
                            "tag", s(video.get("keywords")), "ThumbImage", s(video.get("thumb")),
                            "video_path", s(video.get("video_url")), "user_name", s(owner, "user_name"),
                            "user_pic", s(owner, "image"), "user_cate", s(owner, "user_category"),
                            "created_at", date(video.get("created"), request.field("TimeZoneOffset"), "dd MMM yyyy"),
                            "count_views", video.get("views") == null ? "0" : s(video.get("views"))));
                }
            }
            int total = rows.size();
            rows = Db.page(rows, request.intField("start", 0), request.intField("limit", 10));
            return rows.isEmpty() ? Db.error("No favorite videos found") : Db.map("status", "1", "total_count", total, "myfav_video", rows);
        });
        // ModelNotification: what happened to the user (Db.notify), newest first.
        server.route("appdashboard/get_notification", request -> {
            Map<String, Object> user = db.user(request);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> note : db.filter("notifications", "to_user_id", user.get("id"))) {
                Map<String, Object> from = db.find("users", "id", note.get("from_user_id"));
                Object postId = note.get("post_id");
                Map<String, Object> video = db.find("videos", "id", postId);
                Map<String, Object> post = video == null ? db.find("posts", "id", postId) : null;
                String thumb = video != null ? s(video.get("thumb"))
                        : post != null && "image".equals(post.get("type")) ? s(post.get("file_url")) : "";
                String comText = "";
                if (s(note.get("type")).toLowerCase(Locale.US).contains("comment")) {
                    for (Map<String, Object> comment : db.filter("comments", "pub_id", postId)) {
                        if (s(comment.get("user_id")).equals(s(note.get("from_user_id")))) {
                            comText = s(comment.get("text"));
                        }
                    }
                }
                rows.add(0, Db.map("user_name", s(from, "user_name"), "user_pic", s(from, "image"),
                        "message", s(note.get("message")), "com_text", comText, "ThumbImage", thumb,
                        "created_at", date(note.get("created"), request.field("TimeZoneOffset"), "dd MMM yyyy, hh:mm a")));
            }
            rows = Db.page(rows, request.intField("start", 0), request.intField("limit", 100));
            return rows.isEmpty() ? Db.error("No notifications found") : Db.map("status", "1", "notifications", rows);
        });
    }

    /** Epoch seconds as a date in the caller's TimeZoneOffset (e.g. "+0530"). */
    static String date(Object epochSeconds, String offset, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT" + (offset.matches("[+-]\\d{4}") ? offset : "+0000")));
            return format.format(new Date(Long.parseLong(s(epochSeconds)) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
