package com.nortavan.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Backend stand-in: the chat's user search (the conversations themselves live in Firebase). */
class ChatApi {
    static void register(BackendServer server) {
        Db db = server.db;
        // A bare array of ModelFirebaseUser: the users whose name or username holds the text.
        // Users without a username have no chat node (the chat keys users by it) and are left out.
        server.route("appdashboard/search_user", request -> {
            String key = request.field("search").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> user : db.table("users")) {
                String uname = str(user, "user_uname");
                if (!uname.isEmpty() && (uname.toLowerCase(Locale.ROOT).contains(key)
                        || str(user, "user_name").toLowerCase(Locale.ROOT).contains(key))) {
                    found.add(Db.map("user_id", str(user, "id"), "user_name", str(user, "user_name"),
                            "user_uname", uname, "uc_pic", str(user, "image")));
                }
            }
            return found;
        });
    }

    private static String str(Map<String, Object> row, String key) {
        return row.get(key) == null ? "" : String.valueOf(row.get(key));
    }
}
