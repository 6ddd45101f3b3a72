package com.nortavan.stubserver;

import java.util.Map;

/** Backend stand-in: log in, sign up, password and account setup calls. */
class AccountApi {
    static void register(BackendServer server) {
        Db db = server.db;
        server.route("authentication/allow_login_access", request -> {
            Map<String, Object> user = db.find("users", "user_email", request.field("u_em").trim());
            if (user == null || !request.field("u_pwd").equals(user.get("password"))) {
                return Db.error("Invalid email or password");
            }
            return Db.map("status", "1", "message", "Login successful", "userData", userData(user, db.login(user)));
        });
    }

    /** The logged user as ModelLogin.UserData reads it. */
    static Map<String, Object> userData(Map<String, Object> user, String token) {
        Map<String, Object> data = Db.map("token", token, "user_login_id", user.get("id"));
        for (String key : new String[]{"user_name", "user_uname", "user_email", "user_social", "user_accesslevel",
                "user_category", "user_primaryType", "sigup_acc_type"}) {
            data.put(key, user.containsKey(key) ? String.valueOf(user.get(key)) : "");
        }
        return data;
    }
}
