package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.s;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Backend stand-in: the web home (modes, genres, sliders), social posts, share links, the
 * dashboard and the notification setting.
 */
class HomeApi {
    /** Where an uploaded post file is served (social_media?id=...). */
    static final String MEDIA_URL = "http://127.0.0.1:" + BackendServer.PORT + "/social_media?id=";

    static void register(BackendServer server) {
        Db db = server.db;
        // getHomeVideo and getHomeVideoNew send the same fields, so one reply carries both shapes:
        // ModelHomeVideo reads total_count and homeVideos (a flat page of videos, newest first),
        // ModelHomeVideoNew topTenImages, cover_video (first page only) and sliders (a page of rows).
        server.route("appdashboard/homeVideo", request -> {
            Map<String, Object> viewer = db.userOrNull(request);
            String mode = request.field("mode"), genre = request.field("genre_id"), tz = request.field("TimeZoneOffset");
            int start = request.intField("start", 0), limit = request.intField("limit", 5);
            List<Map<String, Object>> videos = slider(db, "new_released", mode, genre);
            List<Map<String, Object>> flat = new ArrayList<>();
            for (Map<String, Object> video : Db.page(videos, start, limit)) {
                Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
                flat.add(Db.map("post_id", s(video.get("id")), "post_key", s(video.get("id")), "user_id", s(video.get("user_id")),
                        "title", s(video.get("title")), "description", s(video.get("description")), "ThumbImage", s(video.get("thumb")),
                        "user_name", s(owner, "user_name"), "user_cate", s(owner, "user_category"),
                        "date", date(video.get("created"), tz), "url", s(video.get("video_url"))));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            if ("7".equals(mode) && genre.isEmpty()) {
                List<Map<String, Object>> tiles = new ArrayList<>();
                for (Map<String, Object> g : topGenres(db, mode)) {
                    tiles.add(Db.map("genre_id", s(g.get("id")), "level", "2", "title", s(g.get("genre_name")), "ThumbImage", s(g.get("image"))));
                }
                addRow(rows, "Top Games", "top_genres", tiles);
            }
            for (String[] kind : new String[][]{{"Top 10", "global_top_ten"}, {"New Releases", "new_released"}}) {
                addRow(rows, kind[0], kind[1], items(db, slider(db, kind[1], mode, genre), viewer, tz));
            }
            for (Map<String, Object> g : topGenres(db, mode)) {
                addRow(rows, s(g.get("genre_name")), "genre_" + g.get("id"), items(db, slider(db, "genre_" + g.get("id"), mode, genre), viewer, tz));
            }
            List<Map<String, Object>> covers = new ArrayList<>();
            if (start == 0) {
                for (Map<String, Object> video : Db.page(slider(db, "featured", mode, genre), 0, 5)) {
                    covers.add(Db.map("post_id", s(video.get("id")), "title", s(video.get("title")), "preview", s(video.get("video_url")),
                            "adsBtn", video.get("ads_btn") == null ? null : Db.map("btn", s(video.get("ads_btn")),
                                    "link", s(video.get("ads_link")), "subtitle", s(video.get("ads_subtitle")))));
                }
            }
            List<String> badges = new ArrayList<>();
            for (Map<String, Object> badge : db.table("top_ten_images")) {
                badges.add(s(badge.get("image")));
            }
            return Db.map("status", "1", "total_count", String.valueOf(videos.size()), "homeVideos", flat,
                    "topTenImages", badges, "cover_video", covers, "sliders", Db.page(rows, start, limit));
        });
        // ModelHomeVideoNew for one genre (or sub-genre): its top ten, new releases and a row per
        // sub-genre; the rows' slider_type and the genre id go back to "see all". Only the home's
        // chart is "global_top_ten", the type that shows the top-ten number badges.
        server.route("appdashboard/get_genre_video", request -> {
            Map<String, Object> viewer = db.userOrNull(request);
            Map<String, Object> genre = db.find("genres", "id", request.field("genre_id"));
            if (genre == null) {
                return Db.error("Genre not found");
            }
            String id = s(genre.get("id")), mode = s(genre.get("mode_id")), tz = request.field("TimeZoneOffset");
            List<Map<String, Object>> rows = new ArrayList<>();
            addRow(rows, "Top 10", "top_ten", items(db, slider(db, "top_ten", mode, id), viewer, tz));
            addRow(rows, "New Releases", "new_released", items(db, slider(db, "new_released", mode, id), viewer, tz));
            for (Map<String, Object> sub : db.filter("genres", "parent_id", id)) {
                addRow(rows, s(sub.get("genre_name")), "genre_" + sub.get("id"), items(db, slider(db, "genre_" + sub.get("id"), mode, id), viewer, tz));
            }
            return Db.map("status", "1", "sliders", rows);
        });
        // ModelGenre: the top-level genres of a mode.
        server.route("appdashboard/get_genre_list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : topGenres(db, request.field("mode_id"))) {
                list.add(Db.map("genre_id", s(g.get("id")), "genre_name", s(g.get("genre_name")),
                        "mode_id", s(g.get("mode_id")), "image", s(g.get("image"))));
            }
            return Db.map("status", "1", "genre_list", list);
        });
        // WebsiteModes: every active mode.
        server.route("appdashboard/getAllModes", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : db.table("modes")) {
                if (!"0".equals(s(m.get("status")))) {
                    list.add(Db.map("mode_id", s(m.get("id")), "mode", s(m.get("mode")), "status", "1",
                            "icon", s(m.get("icon")), "default_mode", s(m.get("default_mode"))));
                }
            }
            return Db.map("status", "1", "website_mode", list);
        });
        // ModelGenerateLink: target is "1|post id" (a social post) or "2|post id" (a channel video).
        server.route("appdashboard/generate_share_link", request -> {
            String[] target = request.field("target").split("\\|", 2);
            String table = target[0].equals("1") ? "posts" : target[0].equals("2") ? "videos" : null;
            if (target.length < 2 || table == null || db.find(table, "id", target[1]) == null) {
                return Db.error("Nothing to share");
            }
            // A video's link is the site's watch page, which the app itself opens (ActivityCreateID).
            String main = "https://videosite.example/" + (table.equals("posts") ? "post/" : "watch?v=") + target[1];
            String encoded = URLEncoder.encode(main, StandardCharsets.UTF_8);
            return Db.map("status", "1", "message", "Link generated", "link", Db.map("main", main,
                    "facebook", "https://www.facebook.com/sharer/sharer.php?u=" + encoded, "twitter", "https://twitter.com/intent/tweet?url=" + encoded));
        });
        // ModelDash: the user's channel videos counted, their views and ad earnings summed.
        server.route("appdashboard/dashboard", request -> {
            Map<String, Object> user = db.user(request);
            List<Map<String, Object>> mine = db.filter("videos", "user_id", user.get("id"));
            long views = 0;
            double earned = 0;
            for (Map<String, Object> video : mine) {
                views += (long) number(video.get("views"));
                earned += number(video.get("earnings"));
            }
            return Db.map("status", "1", "data", Db.map("viewCount", String.valueOf(views), "videouploaded", String.valueOf(mine.size()),
                    "advertising", String.format(Locale.US, "%.2f", earned),
                    "averageEarningPerVideo", String.format(Locale.US, "%.2f", mine.isEmpty() ? 0 : earned / mine.size())));
        });
        server.route("authentication/update_user_setting", request -> {
            Map<String, Object> user = db.user(request);
            String status = request.field("noti_status");
            if (!status.equals("0") && !status.equals("1")) {
                return Db.error("Invalid notification status");
            }
            user.put("notification_status", status);
            return Db.map("status", "1", "message", status.equals("1") ? "Notifications turned on" : "Notifications turned off");
        });
        // A new social post (publish_id "0") or an edit of the user's own: text, an uploaded file
        // (userfile), an S3 video key (video_key), or "yes" in remove_media_post to drop the media.
        server.route("appdashboard/create_social_post", request -> {
            Map<String, Object> user = db.user(request);
            String id = request.field("publish_id"), text = request.field("publish_content").trim();
            boolean isNew = id.isEmpty() || id.equals("0");
            Map<String, Object> post = isNew ? Db.map("user_id", user.get("id"), "type", "text",
                    "text", "", "file_url", "", "status", "7", "created", String.valueOf(System.currentTimeMillis() / 1000), "likes", new ArrayList<>())
                    : db.find("posts", "id", id);
            if (post == null || !s(post.get("user_id")).equals(s(user.get("id")))) {
                return Db.error("Post not found");
            }
            boolean remove = "yes".equalsIgnoreCase(request.field("remove_media_post"));
            String type = remove ? "text" : s(post.get("type")), url = remove ? "" : s(post.get("file_url"));
            byte[] file = request.files.get("userfile");
            if (file != null && file.length > 0) {
                // MP4/3GP ("ftyp" box) and WebM/MKV (EBML) files are videos; anything else an image.
                boolean video = file.length > 8 && new String(file, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")
                        || (file[0] & 0xff) == 0x1a && file.length > 2 && (file[1] & 0xff) == 0x45 && (file[2] & 0xff) == 0xdf;
                type = video ? "video" : "image";
                url = MEDIA_URL + db.insert("media", Db.map("data", Base64.getEncoder().encodeToString(file))).get("id");
            } else if (!request.field("video_key").isEmpty()) {
                type = "video";
                url = request.field("video_key");
            }
            if (text.isEmpty() && url.isEmpty()) {
                return Db.error("Empty post");
            }
            post.put("text", text);
            post.put("type", type);
            post.put("file_url", url);
            if (isNew) {
                db.insert("posts", post);
            }
            return Db.map("status", "1", "message", isNew ? "Post created successfully" : "Post updated successfully");
        });
        server.route("social_media", request -> {
            Map<String, Object> media = db.find("media", "id", request.field("id"));
            if (media == null) {
                throw new BackendServer.Fail(404, "No such file");
            }
            return Base64.getDecoder().decode(s(media.get("data")));
        });
        // ModelLoggedProfile: social posts, newest (then latest stored) first, that the caller may
        // see (public ones and their own). type "user" keeps pub_uid's posts only; "video", "image"
        // and "text"/"blog" keep that kind; any other type (the social mode "4") lists all.
        server.route("appdashboard/get_social_post", request -> {
            Map<String, Object> viewer = db.user(request);
            String type = request.field("type").toLowerCase(Locale.US);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> posts = new ArrayList<>(db.table("posts"));
            Collections.reverse(posts);
            for (Map<String, Object> post : posts) {
                boolean visible = isPublic(post) || s(post.get("user_id")).equals(s(viewer.get("id")));
                boolean kind = type.equals("user") ? s(post.get("user_id")).equals(request.field("pub_uid"))
                        : type.equals("video") || type.equals("image") ? type.equals(post.get("type"))
                        : !type.equals("text") && !type.equals("blog") || "text".equals(post.get("type"));
                if (visible && kind) {
                    rows.add(post);
                }
            }
            rows.sort(Comparator.comparingDouble((Map<String, Object> post) -> number(post.get("created"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> post : Db.page(rows, request.intField("start", 0), request.intField("limit", 10))) {
                list.add(publishPost(db, post, viewer, request.field("TimeZoneOffset")));
            }
            List<Map<String, Object>> cover = slider(db, "featured", "4", "");
            Map<String, Object> video = cover.isEmpty() ? null : cover.get(0);
            return Db.map("status", "1", "post_count", rows.size(), "publish_post", list, "cover_video", video == null ? null
                    : Db.map("url", s(video.get("video_url")), "title", s(video.get("title")), "user_id", s(video.get("user_id")),
                    "post_id", s(video.get("id")), "preview", s(video.get("video_url")), "cover_image", s(video.get("thumb"))));
        });
    }

    /** A posts row as ModelLoggedProfile.publishPost reads it, for the viewer. */
    static Map<String, Object> publishPost(Db db, Map<String, Object> post, Map<String, Object> viewer, String tz) {
        Map<String, Object> owner = db.find("users", "id", post.get("user_id"));
        List<?> likes = post.get("likes") instanceof List ? (List<?>) post.get("likes") : new ArrayList<>();
        String type = s(post.get("type")), file = s(post.get("file_url"));
        List<Map<String, Object>> shared = new ArrayList<>();
        Map<String, Object> original = post.get("share_pid") == null ? null : db.find("posts", "id", post.get("share_pid"));
        if (original != null) {
            Map<String, Object> inner = publishPost(db, original, viewer, tz);
            inner.remove("SharedPost");
            shared.add(inner);
        }
        return Db.map("pub_id", s(post.get("id")), "pub_uid", s(post.get("user_id")), "pub_content", s(post.get("text")),
                "pub_media", file, "pub_date", date(post.get("created"), tz), "pub_status", s(post.get("status")),
                "publish_reason", type.equals("image") ? "added a photo" : type.equals("video") ? "added a video" : "",
                "user_name", s(owner, "user_name"), "user_uname", s(owner, "user_uname"), "user_pic", s(owner, "image"),
                "display_content", file, "pub_format", type.equals("text") ? "" : type,
                "ThumbImage", type.equals("video") ? s(post.get("thumb")) : file,
                "likes", likes.isEmpty() ? "Love it" : String.valueOf(likes.size()),
                "comments_count", String.valueOf(db.filter("comments", "pub_id", post.get("id")).size()),
                "isliked", viewer != null && likes.contains(viewer.get("id")) ? 1 : 0, "share_pid", s(post.get("share_pid")),
                "SharedPost", shared);
    }

    /**
     * The public channel videos of a slider, best first. sliderType: "global_top_ten" or "top_ten"
     * (ten most viewed), "new_released" (newest), "featured" (featured first, then most viewed) or
     * "genre_ID" (that genre and its sub-genres, most viewed first); mode and genre ("" or "0" for
     * any) narrow them. "see all" sends the same slider_type back.
     */
    static List<Map<String, Object>> slider(Db db, String sliderType, String mode, String genre) {
        List<Map<String, Object>> list = videos(db, mode, genre);
        if (sliderType.startsWith("genre_")) {
            list.retainAll(videos(db, mode, sliderType.substring(6)));
        }
        Comparator<Map<String, Object>> views = Comparator.comparingDouble(v -> -number(v.get("views")));
        if (sliderType.equals("new_released")) {
            list.sort(Comparator.comparingDouble(v -> -number(v.get("created"))));
        } else if (sliderType.equals("featured")) {
            list.sort(Comparator.comparing((Map<String, Object> v) -> !"1".equals(v.get("featured"))).thenComparing(views));
        } else {
            list.sort(views);
        }
        return sliderType.endsWith("top_ten") ? Db.page(list, 0, 10) : list;
    }

    /**
     * Public, complete videos of the mode (any when empty) and genre (by genre or sub-genre; any
     * when "" or "0").
     */
    static List<Map<String, Object>> videos(Db db, String mode, String genre) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> video : db.table("videos")) {
            boolean inGenre = genre.isEmpty() || genre.equals("0") || genre.equals(s(video.get("genre_id"))) || genre.equals(s(video.get("sub_genre_id")));
            if (isPublic(video) && !"0".equals(video.get("complete")) && (mode.isEmpty() || mode.equals(s(video.get("mode_id")))) && inGenre) {
                list.add(video);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> topGenres(Db db, String mode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : db.filter("genres", "mode_id", mode)) {
            if (s(g.get("parent_id")).isEmpty() || "0".equals(g.get("parent_id"))) {
                list.add(g);
            }
        }
        return list;
    }

    private static void addRow(List<Map<String, Object>> rows, String title, String sliderType, List<Map<String, Object>> items) {
        if (!items.isEmpty()) {
            rows.add(Db.map("type", title, "slider_type", sliderType, "slider", items));
        }
    }

    /** Videos as ModelHomeVideoNew.HomeVideo.Slider items. */
    private static List<Map<String, Object>> items(Db db, List<Map<String, Object>> videos, Map<String, Object> viewer, String tz) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> video : videos) {
            Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
            boolean fav = false;
            for (Map<String, Object> f : db.filter("favorites", "post_id", video.get("id"))) {
                fav |= viewer != null && s(viewer.get("id")).equals(s(f.get("user_id")));
            }
            list.add(Db.map("post_id", s(video.get("id")), "user_id", s(video.get("user_id")), "genre_id", s(video.get("genre_id")),
                    "level", "1", "title", s(video.get("title")), "description", s(video.get("description")), "tag", s(video.get("keywords")),
                    "ThumbImage", s(video.get("thumb")), "videoFile", s(video.get("video_url")), "user_name", s(owner, "user_name"),
                    "user_pic", s(owner, "image"), "user_cate", s(owner, "user_category"), "created_at", date(video.get("created"), tz),
                    "isMyFavorite", fav ? "1" : "0"));
        }
        return list;
    }

    /** Privacy "7" (or none) is public; "6" private and "5" only me. */
    private static boolean isPublic(Map<String, Object> row) {
        return s(row.get("status")).isEmpty() || "7".equals(row.get("status"));
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(s(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Epoch seconds as a date in the caller's TimeZoneOffset (e.g. "+0530"). */
    private static String date(Object epochSeconds, String offset) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT" + (offset.matches("[+-]\\d{4}") ? offset : "+0000")));
        return number(epochSeconds) == 0 ? "" : format.format(new Date((long) number(epochSeconds) * 1000));
    }
}
