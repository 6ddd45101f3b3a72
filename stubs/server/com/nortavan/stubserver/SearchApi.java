package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.num;
import static com.nortavan.stubserver.Db.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Backend stand-in: the search home, "see all" lists, suggestions and the video and people search.
 * Others see a video when its status (privacy) is public ("7") or unset; the owner sees all of his.
 * The Authorization token is optional here (guests browse discover), but a token sent must be valid.
 */
class SearchApi {
    static void register(BackendServer server) {
        Db db = server.db;
        // ModelSearchMain: a few videos of each search home section.
        server.route("appdashboard/search_screen_video", request -> {
            Map<String, Object> caller = caller(db, request);
            return Db.map("status", "1", "new_realeased", allVideos(db, Db.page(section(db, caller, "new_realeased"), 0, 5)),
                    "most_popular", allVideos(db, Db.page(section(db, caller, ""), 0, 5)),
                    "top_of_the_month", allVideos(db, Db.page(section(db, caller, "top_of_the_month"), 0, 5)));
        });
        // ModelSeeAllVideo: one search home section, paged.
        server.route("appdashboard/see_search_screen_video", request ->
                seeAll(db, request, section(db, caller(db, request), request.field("video_type"))));
        // A user's channel videos of one mode, paged.
        server.route("appdashboard/see_all_mychannel_video", request -> {
            Map<String, Object> caller = caller(db, request);
            return seeAll(db, request, videos(db, caller, v -> is(v, "user_id", request.field("user_id"))
                    && is(v, "mode_id", request.field("mode_id")), NEWEST));
        });
        // A home or genre slider row, as HomeApi builds it from its kind (video_types), mode and genre, paged.
        server.route("appdashboard/see_all_slider_video", request -> {
            caller(db, request);
            return seeAll(db, request, HomeApi.slider(db, request.field("video_types"), request.field("mode"), request.field("genre_id")));
        });
        // ModelSearchContent: titles, keywords and names that contain the typed text.
        server.route("appdashboard/search_content", request -> {
            String text = request.field("search").trim();
            if (text.isEmpty()) {
                return Db.error("Enter something to search");
            }
            Set<String> found = new LinkedHashSet<>();
            for (Map<String, Object> video : videos(db, null, v -> true, NEWEST)) {
                addMatches(found, text, (s(video.get("title")) + "," + s(video.get("keywords"))).split(","));
            }
            for (Map<String, Object> user : db.table("users")) {
                addMatches(found, text, s(user.get("user_name")), s(user.get("user_uname")));
            }
            return found.isEmpty() ? Db.error("No match found") : Db.map("status", "1", "searchData", Db.page(new ArrayList<>(found), 0, 10));
        });
        // ModelSearchVideo: the videos and people that contain every word of search_query (an
        // empty query matches all), both parts paged by start and limit.
        server.route("appdashboard/get_mysearch_content_new", request -> {
            Map<String, Object> caller = caller(db, request);
            String query = request.field("search_query");
            int start = request.intField("start", 0), limit = request.intField("limit", 20);
            List<Map<String, Object>> videos = videos(db, caller, v -> matches(query, v.get("title"), v.get("description"), v.get("keywords")), NEWEST);
            List<Map<String, Object>> people = new ArrayList<>();
            for (Map<String, Object> user : db.table("users")) {
                if (matches(query, user.get("user_name"), user.get("user_uname"))) {
                    people.add(user);
                }
            }
            List<Map<String, Object>> videoRows = new ArrayList<>(), peopleRows = new ArrayList<>();
            for (Map<String, Object> video : Db.page(videos, start, limit)) {
                Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
                videoRows.add(Db.map("post_id", s(video.get("id")), "user_id", s(video.get("user_id")), "title", s(video.get("title")),
                        "ThumbImage", s(video.get("thumb")), "user_name", s(owner, "user_name"), "user_pic", s(owner, "image")));
            }
            for (Map<String, Object> user : Db.page(people, start, limit)) {
                peopleRows.add(Db.map("user_id", s(user.get("id")), "user_name", s(user.get("user_name")), "user_pic", s(user.get("image")),
                        "category_name", ProfileApi.names(db, "categories", s(user.get("user_category"))),
                        "country_name", s(db.find("countries", "id", user.get("country")), "name"),
                        "uc_city", s(user.get("city")), "user_regdate", date(user.get("created"))));
            }
            return Db.map("status", "1", "total_count", String.valueOf(videos.size() + people.size()),
                    "video", Db.map("total_count", String.valueOf(videos.size()), "search_data", videoRows),
                    "people", Db.map("total_count", String.valueOf(people.size()), "search_data", peopleRows));
        });
    }

    static final Comparator<Map<String, Object>> NEWEST = Comparator.comparingLong(v -> -num(v.get("created")));
    static final Comparator<Map<String, Object>> MOST_VIEWED = Comparator.comparingLong(v -> -num(v.get("views")));

    /** The user of the call's token; null for a guest who sends none. */
    private static Map<String, Object> caller(Db db, Request request) {
        return request.authorization == null || request.authorization.isEmpty() ? null : db.user(request);
    }

    /** The videos the caller may see that pass the filter, in the given order. */
    static List<Map<String, Object>> videos(Db db, Map<String, Object> caller, Predicate<Map<String, Object>> filter,
                                            Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> video : db.table("videos")) {
            boolean own = caller != null && is(video, "user_id", caller.get("id"));
            if ((own || s(video.get("status")).isEmpty() || "7".equals(s(video.get("status")))) && filter.test(video)) {
                rows.add(video);
            }
        }
        rows.sort(order);
        return rows;
    }

    /** A search home section: "new_realeased" newest first, "top_of_the_month" the most viewed of the
     * last 30 days, anything else ("most popular") the most viewed. */
    private static List<Map<String, Object>> section(Db db, Map<String, Object> caller, String type) {
        long monthAgo = System.currentTimeMillis() / 1000 - 30L * 24 * 3600;
        if ("new_realeased".equals(type)) {
            return videos(db, caller, v -> true, NEWEST);
        }
        return videos(db, caller, v -> !"top_of_the_month".equals(type) || num(v.get("created")) >= monthAgo, MOST_VIEWED);
    }

    private static Map<String, Object> seeAll(Db db, Request request, List<Map<String, Object>> videos) {
        List<Map<String, Object>> page = Db.page(videos, request.intField("start", 0), request.intField("limit", 10));
        return page.isEmpty() ? Db.error("No videos found") : Db.map("status", "1", "all_video", allVideos(db, page));
    }

    /** Videos as ModelSeeAllVideo.AllVideo reads them. */
    static List<Map<String, Object>> allVideos(Db db, List<Map<String, Object>> videos) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> video : videos) {
            Map<String, Object> owner = db.find("users", "id", video.get("user_id"));
            rows.add(Db.map("post_id", s(video.get("id")), "user_id", s(video.get("user_id")), "title", s(video.get("title")),
                    "description", s(video.get("description")), "tag", "1".equals(s(video.get("featured"))) ? "feature" : "",
                    "ThumbImage", s(video.get("thumb")), "videoFile", s(video.get("video_url")), "user_name", s(owner, "user_name"),
                    "user_pic", s(owner, "image"), "created_at", date(video.get("created"))));
        }
        return rows;
    }

    private static void addMatches(Collection<String> found, String text, String... values) {
        for (String value : values) {
            if (!value.trim().isEmpty() && value.toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))) {
                found.add(value.trim());
            }
        }
    }

    /** Whether every word of the query occurs in one of the values (ignoring case). */
    private static boolean matches(String query, Object... values) {
        StringBuilder all = new StringBuilder();
        for (Object value : values) {
            all.append(' ').append(s(value).toLowerCase(Locale.US));
        }
        for (String word : query.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!all.toString().contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean is(Map<String, Object> row, String key, Object value) {
        return s(value).equals(s(row.get(key)));
    }

    private static String date(Object epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return s(epochSeconds).isEmpty() ? "" : format.format(new Date(num(epochSeconds) * 1000));
    }
}
