/*
 * Registers the player, post-action and comment routes on the backend server, each reading and
 * changing rows of the shared Db in place. Social posts and channel videos are both found through
 * post, which tries posts first and then videos, so likes, comments and shares work on either
 * kind; a video counts as public when its status is empty or "7".
 */
package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.num;
import static com.nortavan.stubserver.Db.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Backend stand-in: the video player's calls, post actions (like, vote, favourite, fan, feature, share) and comments. */
class VideoApi {
    static void register(BackendServer server) {
        Db db = server.db;
        // ModelSingleVideo: the video opened in the player; opening it counts a view.
        server.route("appdashboard/get_single_video", request -> {
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            Map<String, Object> viewer = db.userOrNull(request);
            if (video == null || !isPublic(video) && (viewer == null || !s(viewer.get("id")).equals(s(video.get("user_id"))))) {
                return Db.error("Video not found");
            }
            video.put("views", String.valueOf(num(video.get("views")) + 1));
            return Db.map("status", "1", "single_video", videoData(db, video, viewer, request));
        });
        // ModelVideoSuggestion: the other public videos, newest first, those of the same uploader or
        // sharing a tag before the rest.
        server.route("appdashboard/load_player_next_video", request -> {
            List<Map<String, Object>> near = new ArrayList<>(), rest = new ArrayList<>();
            List<String> tags = words(request.field("tag"));
            for (Map<String, Object> video : db.table("videos")) {
                if (s(video.get("id")).equals(request.field("pid")) || !isPublic(video)) {
                    continue;
                }
                boolean related = s(video.get("user_id")).equals(request.field("puid"))
                        || words(s(video.get("keywords"))).stream().anyMatch(tags::contains);
                (related ? near : rest).add(video);
            }
            for (List<Map<String, Object>> part : List.of(near, rest)) {
                part.sort(Comparator.comparingLong(video -> -num(video.get("created"))));
            }
            near.addAll(rest);
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> video : Db.page(near, request.intField("start", 0), request.intField("limit", 10))) {
                page.add(videoData(db, video, null, request));
            }
            return page.isEmpty() ? Db.error("No more videos") : Db.map("status", "1", "data", page);
        });
        // Favourites toggle: a second call takes the video out again (the lists drop the row on
        // "Removed from favorite.").
        server.route("appdashboard/add_to_favorite", request -> {
            Map<String, Object> user = db.user(request);
            if (db.find("videos", "id", request.field("post_id")) == null) {
                return Db.error("Video not found");
            }
            Map<String, Object> fav = favorite(db, user, request.field("post_id"));
            if (fav != null) {
                db.table("favorites").remove(fav);
                return Db.map("status", "1", "message", "Removed from favorite.");
            }
            db.table("favorites").add(Db.map("user_id", s(user.get("id")), "post_id", request.field("post_id")));
            return Db.map("status", "1", "message", "Added to favorite.");
        });
        // Fan toggle on user_id; the profile reads "You are fan." as being a fan now.
        server.route("appdashboard/becomeFan", request -> {
            Map<String, Object> user = db.user(request);
            String target = request.field("user_id");
            if (db.find("users", "id", target) == null || target.equals(s(user.get("id")))) {
                return Db.error(db.find("users", "id", target) == null ? "User not found" : "You can't be your own fan");
            }
            for (Map<String, Object> fan : db.filter("fans", "user_id", user.get("id"))) {
                if (target.equals(s(fan.get("target_id")))) {
                    db.table("fans").remove(fan);
                    return Db.map("status", "1", "message", "You are not a fan anymore.");
                }
            }
            db.table("fans").add(Db.map("user_id", s(user.get("id")), "target_id", target));
            db.notify(target, user, "fan", "became your fan", "");
            return Db.map("status", "1", "message", "You are fan.");
        });
        // Like on a post (or video); dislike "yes" takes it back.
        server.route("appdashboard/action_on_post", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> post = post(db, request.field("pub_id"));
            if (post != null && "delete".equalsIgnoreCase(request.field("action_type"))) {
                if (!s(post.get("user_id")).equals(s(user.get("id")))) {
                    return Db.error("You can delete only your own posts");
                }
                db.table("posts").remove(post);
                return Db.map("status", "1", "message", "Post deleted.");
            }
            if (post == null || !"like".equalsIgnoreCase(request.field("action_type"))) {
                return Db.error(post == null ? "Post not found" : "Unknown action");
            }
            List<Object> likes = list(post, "likes");
            boolean had = likes.removeIf(id -> s(id).equals(s(user.get("id"))));
            if ("yes".equalsIgnoreCase(request.field("dislike"))) {
                return Db.map("status", "1", "message", "Like removed.");
            }
            likes.add(s(user.get("id")));
            if (!had && !s(post.get("user_id")).equals(s(user.get("id")))) {
                db.notify(post.get("user_id"), user, "like", "liked your post", request.field("pub_id"));
            }
            return Db.map("status", "1", "message", "Liked.");
        });
        server.route("appdashboard/give_your_vote", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            if (video == null) {
                return Db.error("Video not found");
            }
            List<Object> votes = list(video, "votes");
            if (votes.stream().anyMatch(id -> s(id).equals(s(user.get("id"))))) {
                return Db.error("You are already voted");
            }
            votes.add(s(user.get("id")));
            return Db.map("status", "1", "message", "Thanks for your vote.");
        });
        // The owner's featured channel video: one per channel.
        server.route("appdashboard/make_feature_video", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            if (video == null || !s(video.get("user_id")).equals(s(user.get("id")))) {
                return Db.error(video == null ? "Video not found" : "You can feature only your own videos");
            }
            for (Map<String, Object> own : db.filter("videos", "user_id", user.get("id"))) {
                own.put("featured", own == video ? "1" : "0");
            }
            return Db.map("status", "1", "message", "Video featured.");
        });
        // A social post shared to a fan: it is reposted on the caller's profile (share_pid) and the
        // fan is told. The home share below only tells the user.
        server.route("appdashboard/share_post_to_me", request -> {
            Map<String, Object> user = db.user(request), post = db.find("posts", "id", request.field("share_pid"));
            Map<String, Object> reply = share(db, user, request.field("share_uid"), post == null ? null : request.field("share_pid"));
            if ("1".equals(reply.get("status"))) {
                db.insert("posts", Db.map("user_id", s(user.get("id")), "type", s(post.get("type")), "text", "", "file_url", "",
                        "status", "7", "created", String.valueOf(System.currentTimeMillis() / 1000), "likes", new ArrayList<>(),
                        "share_pid", request.field("share_pid")));
            }
            return reply;
        });
        server.route("appdashboard/shareon_discovered_asnoti", request ->
                share(db, db.user(request), request.field("user_id"), request.field("reference_id")));
        server.route("appdashboard/save_comment", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> post = post(db, request.field("pub_id"));
            String text = request.field("com_text").trim();
            String parent = request.field("parent_id").isEmpty() ? "0" : request.field("parent_id");
            if (post == null || text.isEmpty()) {
                return Db.error(post == null ? "Post not found" : "Enter Comment");
            }
            if (!"0".equals(parent) && db.find("comments", "id", parent) == null) {
                return Db.error("Comment not found");
            }
            db.insert("comments", Db.map("pub_id", request.field("pub_id"), "user_id", s(user.get("id")), "text", text,
                    "parent_id", parent, "created", String.valueOf(System.currentTimeMillis() / 1000)));
            if (!s(post.get("user_id")).equals(s(user.get("id")))) {
                db.notify(post.get("user_id"), user, "comment", "commented on your post", request.field("pub_id"));
            }
            return Db.map("status", "1", "message", "Comment saved");
        });
        // ModelPostComment: comments of pub_id under parent_id ("0": top level), newest first.
        server.route("appdashboard/get_comment", request -> {
            String parent = request.field("parent_id").isEmpty() ? "0" : request.field("parent_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.filter("comments", "pub_id", request.field("pub_id"))) {
                if (parent.equals(s(c.get("parent_id")))) {
                    Map<String, Object> author = db.find("users", "id", c.get("user_id"));
                    rows.add(0, Db.map("com_id", s(c.get("id")), "com_pubid", s(c.get("pub_id")), "comment_text", s(c.get("text")),
                            "comment_date", ActivityApi.date(c.get("created"), request.field("TimeZoneOffset"), "dd MMM yyyy, hh:mm a"),
                            "user_name", s(author == null ? null : author.get("user_name")), "user_pic", s(author == null ? null : author.get("image"))));
                }
            }
            rows = Db.page(rows, request.intField("start", 0), request.intField("limit", 20));
            return rows.isEmpty() ? Db.error("No comments found") : Db.map("status", "1", "com_data", rows);
        });
    }

    /** A video row as ModelSingleVideo.SingleVideo / ModelVideoSuggestion.Data read it; the flags for viewer (may be null). */
    private static Map<String, Object> videoData(Db db, Map<String, Object> video, Map<String, Object> viewer, Request request) {
        Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
        String viewerId = viewer == null ? null : s(viewer.get("id"));
        return Db.map("post_id", s(video.get("id")), "user_id", s(video.get("user_id")), "title", s(video.get("title")),
                "description", s(video.get("description")), "tag", s(video.get("keywords")), "ThumbImage", s(video.get("thumb")),
                "videoFile", s(video.get("video_url")), "vastTag", s(video.get("vast_tag")),
                "user_name", s(owner == null ? null : owner.get("user_name")), "user_pic", s(owner == null ? null : owner.get("image")),
                "user_cate", s(owner == null ? null : owner.get("user_category")), "count_views", String.valueOf(num(video.get("views"))),
                "created_at", ActivityApi.date(video.get("created"), request.field("TimeZoneOffset"), "dd MMM yyyy"),
                "isVoted", viewerId != null && list(video, "votes").stream().anyMatch(id -> s(id).equals(viewerId)) ? "1" : "0",
                "isMyFavorite", viewer != null && favorite(db, viewer, s(video.get("id"))) != null ? "1" : "0");
    }

    private static Map<String, Object> share(Db db, Map<String, Object> user, String to, String postId) {
        if (db.find("users", "id", to) == null || postId == null || post(db, postId) == null) {
            return Db.error(db.find("users", "id", to) == null ? "User not found" : "Post not found");
        }
        db.notify(to, user, "share", "shared a post with you", postId);
        return Db.map("status", "1", "message", "Shared successfully.");
    }

    private static Map<String, Object> favorite(Db db, Map<String, Object> user, String postId) {
        for (Map<String, Object> fav : db.filter("favorites", "user_id", user.get("id"))) {
            if (postId.equals(s(fav.get("post_id")))) {
                return fav;
            }
        }
        return null;
    }

    /** A social post, or else a channel video, by id. */
    private static Map<String, Object> post(Db db, String id) {
        Map<String, Object> post = db.find("posts", "id", id);
        return post != null ? post : db.find("videos", "id", id);
    }

    private static boolean isPublic(Map<String, Object> video) {
        return s(video.get("status")).isEmpty() || "7".equals(s(video.get("status")));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> row, String key) {
        if (!(row.get(key) instanceof List)) {
            row.put(key, new ArrayList<>());
        }
        return (List<Object>) row.get(key);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase().split("[,\\s]+")));
        words.remove("");
        return words;
    }
}
