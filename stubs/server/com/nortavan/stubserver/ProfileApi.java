package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.num;
import static com.nortavan.stubserver.Db.s;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: profiles (the user's own and other users'), channel lists, the profile picture
 * and cover video, profile details, post and video privacy, channel video removal and the fan list.
 */
class ProfileApi {
    /** Newest first (rows of the same second: the later added first, the lists being reversed before). */
    private static final Comparator<Map<String, Object>> NEWEST = Comparator.comparingLong((Map<String, Object> row) -> -num(row.get("created")));

    static void register(BackendServer server) {
        Db db = server.db;
        // ModelLoggedProfile of user_id (the caller when empty) as the caller may see it: details,
        // counts, fans by level, photo and video tiles, cover, live info and a page of posts (start,
        // limit). get_more_post "1" asks for the posts only; publish_id ("" or "0": any) for one post.
        server.route("appdashboard/profile", request -> {
            Map<String, Object> viewer = viewer(db, request);
            String id = request.field("user_id").isEmpty() && viewer != null ? s(viewer.get("id")) : request.field("user_id");
            Map<String, Object> user = db.find("users", "id", id);
            if (user == null) {
                return Db.error("User not found");
            }
            String only = request.field("publish_id"), tz = request.field("TimeZoneOffset");
            List<Map<String, Object>> posts = new ArrayList<>();
            List<String> images = new ArrayList<>(), videos = new ArrayList<>();
            for (Map<String, Object> post : db.filter("posts", "user_id", id)) {
                if (isPublic(post) || isSelf(viewer, id)) {
                    posts.add(post);
                }
            }
            Collections.reverse(posts);
            posts.sort(NEWEST);
            for (Map<String, Object> post : posts) {
                if ("image".equals(post.get("type"))) {
                    images.add(s(post.get("file_url")) + "|" + s(post.get("id")));
                } else if ("video".equals(post.get("type"))) {
                    videos.add(s(post.get("thumb")) + "|" + s(post.get("id")));
                }
            }
            if (!only.isEmpty() && !only.equals("0")) {
                posts.removeIf(post -> !only.equals(s(post.get("id"))));
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> post : Db.page(posts, request.intField("start", 0), request.intField("limit", 10))) {
                page.add(HomeApi.publishPost(db, post, viewer, tz));
            }
            Map<String, Object> reply = Db.map("status", "1", "message", "", "post_count", posts.size(), "publish_post", page);
            if ("1".equals(request.field("get_more_post"))) {
                return reply;
            }
            // Fans of user_id, and by their level: 1 icon, 2 emerging, 3 brand.
            Map<String, List<Map<String, Object>>> fans = new HashMap<>();
            for (String key : new String[]{"fans", "1", "2", "3"}) {
                fans.put(key, new ArrayList<>());
            }
            boolean isFan = false;
            for (Map<String, Object> row : db.filter("fans", "target_id", id)) {
                Map<String, Object> fan = db.find("users", "id", row.get("user_id"));
                isFan |= isSelf(viewer, s(row.get("user_id")));
                if (fan != null) {
                    Map<String, Object> item = Db.map("following_id", s(fan.get("id")), "user_id", s(fan.get("id")),
                            "user_name", s(fan, "user_name"), "user_uname", s(fan, "user_uname"), "user_pic", s(fan, "image"));
                    fans.get("fans").add(item);
                    fans.getOrDefault(s(fan.get("user_accesslevel")), new ArrayList<>()).add(item);
                }
            }
            Map<String, Object> ivs = db.find("ivs", "user_id", id), ivsData = null;
            if (ivs != null) {
                ivsData = Db.map();
                for (String key : new String[]{"user_id", "channel_arn", "ivs_info", "status", "is_live", "is_scheduled",
                        "schedule_time", "is_chat", "stream_info", "live_pid", "disable_reason"}) {
                    ivsData.put(key, s(ivs.get(key)));
                }
            }
            reply.putAll(Db.map("sub_catname", names(db, "primary_types", s(user, "user_primaryType")),
                    "notification_count", String.valueOf(isSelf(viewer, id) ? db.filter("notifications", "to_user_id", id).size() : 0),
                    "userDetail", List.of(detail(db, user, viewer, isFan)), "publish_images", images, "publish_videos", videos,
                    "fans", fans.get("fans"), "icon_fan", fans.get("1"), "emerging_fan", fans.get("2"), "brand_fan", fans.get("3"),
                    "CreatorsYouEndorsing", List.of(), "BrandsYouEndorsing", List.of(), "CreatorsEndorsingYou", List.of(),
                    "BrandsEndorsingYou", List.of(), "ivs_data", ivsData,
                    "cover_video", Db.map("url", s(user, "cover"), "title", "", "user_id", id, "post_id", "", "preview", s(user, "cover"), "cover_image", "")));
            return reply;
        });
        // ModelChannel: user_id's channel videos, newest first (all for the owner, the public
        // finished ones for others), with the featured one as the header.
        server.route("appdashboard/my_channel", request -> {
            Map<String, Object> viewer = viewer(db, request), user = db.find("users", "id", request.field("user_id"));
            if (user == null) {
                return Db.error("User not found");
            }
            List<Map<String, Object>> videos = new ArrayList<>(), channel = new ArrayList<>();
            for (Map<String, Object> video : db.filter("videos", "user_id", user.get("id"))) {
                if (isSelf(viewer, s(user.get("id"))) || isPublic(video) && !"0".equals(video.get("complete"))) {
                    videos.add(video);
                }
            }
            Collections.reverse(videos);
            videos.sort(NEWEST);
            Map<String, Object> reply = Db.map("status", "1", "message", "", "cover_video", Db.map("url", s(user, "cover"), "preview", s(user, "cover")));
            for (Map<String, Object> video : videos) {
                String mode = s(db.find("modes", "id", video.get("mode_id")), "mode");
                channel.add(Db.map("user_id", s(user.get("id")), "user_name", s(user, "user_name"), "post_id", s(video.get("id")),
                        "title", s(video.get("title")), "post_key", s(video.get("video_key")), "ThumbImage", s(video.get("thumb")),
                        "videoFile", s(video.get("video_url")), "previewFile", s(video.get("video_url")), "user_pic", s(user, "image"),
                        "tag", s(video.get("keywords")), "description", s(video.get("description")), "mode", mode,
                        "mode_id", s(video.get("mode_id")), "mode_key", mode));
                if ("1".equals(video.get("featured")) && !reply.containsKey("feature_pid")) {
                    reply.putAll(Db.map("feature_title", s(video.get("title")), "feature_pid", s(video.get("id")),
                            "feature_video", s(video.get("video_url")), "feature_thumb", s(video.get("thumb")),
                            "feature_desc", s(video.get("description")), "feature_uid", s(user.get("id")), "feature_tag", s(video.get("keywords")),
                            "feature_username", s(user, "user_name"), "feature_uc_pic", s(user, "image"),
                            "feature_category", names(db, "categories", s(user, "user_category"))));
                }
            }
            reply.put("channel", channel);
            return reply;
        });
        // The profile picture (multipart userfile), kept as a served media file.
        server.route("appdashboard/upload_profile_image", request -> {
            Map<String, Object> user = db.user(request);
            byte[] file = request.files.get("userfile");
            if (file == null || file.length == 0) {
                return Db.error("Please choose an image");
            }
            String url = HomeApi.MEDIA_URL + db.insert("media", Db.map("data", Base64.getEncoder().encodeToString(file))).get("id");
            user.put("image", url);
            return Db.map("status", "1", "message", "Profile picture updated", "cover_video", url);
        });
        // The cover video: a video already put in the bucket, by its key; the reply holds its URL.
        server.route("appdashboard/upload_profile_video", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> object = UploadApi.object(db, request.field("video_key"));
            if (object == null) {
                return Db.error("The video was not found in storage");
            }
            String url = UploadApi.AWS_URL + object.get("bucket") + "/" + object.get("key");
            user.put("cover", url);
            return Db.map("status", "1", "message", "Cover video updated", "cover_video", url);
        });
        // type "picture" takes the profile picture away, "video" the cover video.
        server.route("appdashboard/remove_my_profile", request -> {
            Map<String, Object> user = db.user(request);
            boolean picture = "picture".equals(request.field("type"));
            String column = picture ? "image" : "video".equals(request.field("type")) ? "cover" : null;
            if (column == null || s(user.get(column)).isEmpty()) {
                return Db.error(column == null ? "Unknown type" : picture ? "No profile picture to remove" : "Video not available.");
            }
            user.put(column, "");
            return Db.map("status", "1", "message", picture ? "Profile picture removed" : "Cover video removed");
        });
        // The edit profile form (gender, country and state by id); a name and a country are required.
        server.route("appdashboard/update_user_info", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> country = db.find("countries", "id", request.field("uc_country"));
            Map<String, Object> state = db.find("states", "id", request.field("uc_state"));
            Map<String, Object> gender = db.find("genders", "id", request.field("uc_gender"));
            if (request.field("user_name").trim().isEmpty() || country == null) {
                return Db.error(country == null ? "Please select your country" : "Please enter your name");
            }
            if (!request.field("uc_state").isEmpty() && (state == null || !s(state.get("country_id")).equals(s(country.get("id"))))) {
                return Db.error("Please select a state of your country");
            }
            user.put("uc_gender", gender == null || "0".equals(gender.get("id")) ? "" : s(gender.get("name")));
            for (String[] f : new String[][]{{"user_name", "user_name"}, {"uc_dob", "uc_dob"}, {"user_phone", "user_phone"},
                    {"user_address", "user_address"}, {"country", "uc_country"}, {"state", "uc_state"}, {"city", "uc_city"}}) {
                user.put(f[0], request.field(f[1]).trim());
            }
            return Db.map("status", "1", "message", "Profile updated successfully");
        });
        // Privacy of the owner's social post (type "socialpost") or channel video ("channel"): 7
        // public, 6 private, 5 only me.
        server.route("appdashboard/update_status", request -> {
            Map<String, Object> user = db.user(request);
            String type = request.field("type"), status = request.field("status");
            String table = "socialpost".equals(type) ? "posts" : "channel".equals(type) ? "videos" : null;
            Map<String, Object> row = table == null ? null : db.find(table, "id", request.field("post_id"));
            if (row == null || !s(row.get("user_id")).equals(s(user.get("id"))) || !status.matches("[567]")) {
                return Db.error(row == null ? "Post not found" : !status.matches("[567]") ? "Select any status" : "Not allowed");
            }
            if (status.equals(s(row.get("status")))) {
                return Db.map("status", "1", "message", "Already updated.");
            }
            row.put("status", status);
            return Db.map("status", "1", "message", "Status updated successfully.");
        });
        server.route("appdashboard/delete_channel_Video", request -> {
            Map<String, Object> user = db.user(request);
            String id = request.field("post_id");
            Map<String, Object> video = db.find("videos", "id", id);
            if (video == null || !s(video.get("user_id")).equals(s(user.get("id")))) {
                return Db.error(video == null ? "Video not found" : "You can delete only your own videos");
            }
            db.table("videos").remove(video);
            db.table("favorites").removeIf(fav -> id.equals(s(fav.get("post_id"))));
            return Db.map("status", "1", "message", "Video deleted successfully.");
        });
        // ModelFanList: the users who are fans of the caller.
        server.route("appdashboard/get_my_fanlist", request -> {
            Map<String, Object> user = db.user(request);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> row : db.filter("fans", "target_id", user.get("id"))) {
                Map<String, Object> fan = db.find("users", "id", row.get("user_id"));
                if (fan != null) {
                    data.add(Db.map("user_id", s(fan.get("id")), "user_name", s(fan, "user_name"), "uc_pic", s(fan, "image"),
                            "category", names(db, "categories", s(fan, "user_category"))));
                }
            }
            return data.isEmpty() ? Db.error("No fans yet") : Db.map("status", "1", "data", data);
        });
    }

    /** ModelLoggedProfile.UserDetail of user for the viewer; uc_about is the about tab's HTML. */
    private static Map<String, Object> detail(Db db, Map<String, Object> user, Map<String, Object> viewer, boolean isFan) {
        String id = s(user.get("id")), country = s(db.find("countries", "id", user.get("country")), "name");
        String state = s(db.find("states", "id", user.get("state")), "name");
        StringBuilder about = new StringBuilder();
        if (!s(user, "bio").isEmpty()) {
            about.append("<p>").append(html(s(user, "bio"))).append("</p>");
        }
        String place = String.join(", ", List.of(s(user, "city"), state, country).stream().filter(p -> !p.isEmpty()).toArray(String[]::new));
        String[][] lines = {{"Name", s(user, "user_name")}, {"Lives in", place}, {"Born", s(user, "uc_dob")},
                {"Contact", s(user, "cont_email")}, {"Phone", s(user, "cont_phone")}};
        for (String[] line : lines) {
            if (!line[1].isEmpty()) {
                about.append("<p><b>").append(line[0]).append(":</b> ").append(html(line[1])).append("</p>");
            }
        }
        if (!s(user, "user_uname").isEmpty()) {
            String link = AccountApi.WEB + s(user, "user_uname");
            about.append("<p><a href=\"").append(link).append("\">").append(link).append("</a></p>");
        }
        return Db.map("user_id", id, "user_uname", s(user, "user_uname"), "user_name", s(user, "user_name"),
                "category_name", names(db, "categories", s(user, "user_category")), "user_regdate", "", "user_dir", "", "user_status", "1",
                "uc_video", s(user, "cover"), "uc_type", s(user, "user_accesslevel"), "uc_pic", s(user, "image"),
                "uc_dob", s(user, "uc_dob"), "uc_city", s(user, "city"), "country_name", country, "uc_about", about.toString(),
                "name", state, "uc_gender", s(user, "uc_gender"), "isfan", isFan ? "1" : "0", "user_phone", s(user, "user_phone"),
                "referral_by", "", "CanIMakeFan", viewer != null && !isSelf(viewer, id) ? "1" : "0", "user_address", s(user, "user_address"));
    }

    /**
     * A user's categories or primary types as text: the names of the ids (from table) when the
     * value is the JSON id array the app's sign-up sends, else the text as it is.
     */
    static String names(Db db, String table, String value) {
        if (!value.startsWith("[")) {
            return value;
        }
        List<String> names = new ArrayList<>();
        for (String id : new Gson().fromJson(value, String[].class)) {
            names.add(s(db.find(table, "id", id), "name"));
        }
        return String.join(", ", names);
    }

    /** The caller, or null for a guest (no token); an unknown token is refused. */
    private static Map<String, Object> viewer(Db db, Request request) {
        return request.authorization == null || request.authorization.isEmpty() ? null : db.user(request);
    }

    private static boolean isSelf(Map<String, Object> viewer, String id) {
        return viewer != null && s(viewer.get("id")).equals(id);
    }

    /** Privacy "7" (or none) is public; "6" private and "5" only me. */
    private static boolean isPublic(Map<String, Object> row) {
        return s(row.get("status")).isEmpty() || "7".equals(s(row.get("status")));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
