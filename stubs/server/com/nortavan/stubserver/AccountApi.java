package com.nortavan.stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Backend stand-in: log in, sign up, password and account setup calls. */
class AccountApi {
    /** The website whose links the stand-in's e-mails hold (the app opens them in ActivityCreateID). */
    static final String WEB = "https://videosite.example/";

    static void register(BackendServer server) {
        Db db = server.db;
        server.route("authentication/allow_login_access", request -> {
            Map<String, Object> user = db.find("users", "user_email", request.field("u_em").trim());
            if (user == null || !request.field("u_pwd").equals(user.get("password"))) {
                return Db.error("Invalid email or password");
            }
            if ("0".equals(user.get("verified"))) {
                return Db.error("Please verify your email address first");
            }
            return Db.map("status", "1", "message", "Login successful", "userData", userData(user, db.login(user)));
        });
        server.route("authentication/register_email", request -> {
            String email = request.field("u_em").trim();
            if (email.isEmpty() || request.field("u_pwd").isEmpty() || request.field("user_name").trim().isEmpty()) {
                return Db.error("Email, password and name are required");
            }
            if (db.find("users", "user_email", email) != null) {
                return Db.error("An account with this email already exists");
            }
            String code = key();
            Map<String, Object> user = db.insert("users", Db.map("user_email", email, "password", request.field("u_pwd"),
                    "user_name", request.field("user_name").trim(), "user_uname", "", "user_accesslevel", "",
                    "sigup_acc_type", request.field("sigup_acc_type"), "registered_by", request.field("registered_by"),
                    "verified", "0", "verify_code", code));
            mail(db, email, "Verify your email", "verify_email/" + user.get("id") + "/" + code);
            return Db.map("status", "1", "message", "Registration successful. Please check your email to verify your account.");
        });
        server.route("authentication/verify_email", request -> {
            Map<String, Object> user = request.field("verify_code").isEmpty() ? null : db.find("users", "verify_code", request.field("verify_code"));
            if (user == null) {
                return Db.error("This verification link is invalid or was already used");
            }
            user.put("verified", "1");
            user.remove("verify_code");
            return Db.map("status", "1", "message", "Your email has been verified. Please log in");
        });
        server.route("authentication/reset_password", request -> {
            if (request.field("key").isEmpty()) {
                // Forgot password: the reset link goes to the account's e-mail.
                Map<String, Object> user = db.find("users", "user_email", request.field("forgot_email").trim());
                if (user == null) {
                    return Db.error("No account is registered with this email");
                }
                user.put("reset_key", key());
                mail(db, user.get("user_email"), "Reset your password", "reset_password/" + user.get("id") + "/" + user.get("reset_key"));
                return Db.map("status", "1", "message", "A password reset link has been sent to your email");
            }
            // The reset link's form: the key from the e-mail and the new password.
            Map<String, Object> user = db.find("users", "reset_key", request.field("key"));
            if (user == null) {
                return Db.error("This reset link is invalid or was already used");
            }
            if (request.field("pwd").isEmpty()) {
                return Db.error("Please enter a new password");
            }
            user.put("password", request.field("pwd"));
            user.remove("reset_key");
            return Db.map("status", "1", "message", "Your password has been reset. Please log in");
        });
        server.route("appdashboard/update_user_password", request -> {
            Map<String, Object> user = db.user(request);
            if (!request.field("old_password").equals(user.get("password"))) {
                return Db.error("Old password is incorrect");
            }
            if (request.field("new_password").isEmpty() || !request.field("new_password").equals(request.field("confirm_password"))) {
                return Db.error("New password and confirm password do not match");
            }
            user.put("password", request.field("new_password"));
            return Db.map("status", "1", "message", "Password updated successfully");
        });
        server.route("authentication/social_login", request -> {
            String email = request.field("user_email").trim();
            if (email.isEmpty() || request.field("user_social").isEmpty()) {
                return Db.error("The sign-in service gave no email address");
            }
            Map<String, Object> user = db.find("users", "user_email", email);
            if (user == null) {
                Map<String, Object> fresh = Db.map("user_email", email, "user_social", request.field("user_social"),
                        "user_name", request.field("user_name"), "user_uname", "", "user_accesslevel", "",
                        "sigup_acc_type", request.field("sigup_acc_type"), "user_login_type", request.field("login_type"),
                        "registered_by", request.field("registered_by"));
                if (request.field("sigup_acc_type").isEmpty()) {
                    // A new social user picks the account type first, then signs in again with it.
                    return Db.map("status", "2", "message", "Please choose your account type", "userData", userData(fresh, ""));
                }
                user = db.insert("users", fresh);
            } else if (!request.field("user_social").equals(user.get("user_social"))) {
                if (user.containsKey("user_social") && !"".equals(user.get("user_social"))) {
                    return Db.error("This email is linked to another sign-in account");
                }
                user.put("user_social", request.field("user_social"));
            }
            user.put("verified", "1");
            return Db.map("status", "1", "message", "Login successful", "userData", userData(user, db.login(user)));
        });
        server.route("authentication/signupFeaturesList", request -> {
            List<Map<String, Object>> features = new ArrayList<>();
            for (Map<String, Object> row : db.table("features")) {
                features.add(Db.map("features", row.get("features"), "visitor", "1".equals(row.get("visitor")),
                        "express", "1".equals(row.get("express")), "standard", "1".equals(row.get("standard"))));
            }
            return features.isEmpty() ? Db.error("No features found") : Db.map("status", "1", "message", "", "featuresList", features);
        });
        server.route("authentication/choose_primary_type", request -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> row : db.filter("primary_types", "ac_type", request.field("ac_type"))) {
                types.add(Db.map("category_id", row.get("id"), "category_name", row.get("name")));
            }
            return types.isEmpty() ? Db.error("No types for this account type")
                    : Db.map("status", "1", "message", "", "primary_type", types);
        });
        server.route("authentication/getCountry", request -> {
            List<Map<String, Object>> countries = new ArrayList<>();
            for (Map<String, Object> row : db.table("countries")) {
                countries.add(Db.map("country_id", row.get("id"), "country_name", row.get("name")));
            }
            return Db.map("status", "1", "message", "", "countryData", countries, "gender_list", db.table("genders"));
        });
        server.route("authentication/getStates", request -> {
            List<Map<String, Object>> states = new ArrayList<>();
            for (Map<String, Object> row : db.filter("states", "country_id", request.field("country"))) {
                states.add(Db.map("id", row.get("id"), "name", row.get("name")));
            }
            return Db.map("status", states.isEmpty() ? "0" : "1", "stateData", states);
        });
        server.route("authentication/isUniequeNameExists", request -> {
            // The app sends its candidate names as a JSON array; the free ones come back.
            List<String> free = new ArrayList<>();
            for (String name : new Gson().fromJson(request.field("user_uname"), String[].class)) {
                if (name != null && name.matches("[\\w.]+") && !free.contains(name) && owner(db, name) == null) {
                    free.add(name);
                }
            }
            return Db.map("status", free.isEmpty() ? "0" : "1", "uniqueName", free);
        });
        server.route("authentication/set_artist_info", request -> {
            Map<String, Object> user = db.user(request);
            String uname = request.field("uniq_name").trim();
            if (request.field("user_name").trim().isEmpty() || request.field("user_accesslevel").isEmpty()) {
                return Db.error("Name and account type are required");
            }
            if (!uname.matches("[\\w.]+")) {
                return Db.error("A username may hold only letters, digits, '_' and '.'");
            }
            Map<String, Object> other = owner(db, uname);
            if (other != null && other != user) {
                return Db.error("This username is already taken, please choose another");
            }
            Map<String, Object> gender = db.find("genders", "id", request.field("uc_gender"));
            user.put("uc_gender", gender == null ? "" : gender.get("name"));
            for (String[] f : new String[][]{{"user_name", "user_name"}, {"uc_dob", "uc_dob"}, {"user_phone", "user_phone"},
                    {"user_address", "user_address"}, {"country", "country"}, {"state", "state"}, {"city", "city"},
                    {"user_accesslevel", "user_accesslevel"}, {"user_category", "user_category"},
                    {"user_primaryType", "user_primaryType"}, {"cont_name", "cont_name"}, {"cont_phone", "phone"},
                    {"cont_email", "email"}, {"user_uname", "uniq_name"}, {"registered_by", "registered_by"}}) {
                user.put(f[0], request.field(f[1]).trim());
            }
            if (!request.field("sigup_acc_type").isEmpty()) {
                user.put("sigup_acc_type", request.field("sigup_acc_type"));
            }
            return Db.map("status", "1", "message", "Profile saved successfully", "userData", userData(user, request.authorization));
        });
        server.route("authentication/set_unique_username", request -> {
            Map<String, Object> user = db.user(request);
            String uname = request.field("uniq_name").trim();
            if (!String.valueOf(user.get("id")).equals(request.field("user_id"))) {
                return Db.error("Not allowed");
            }
            if (!uname.matches("[\\w.]+")) {
                return Db.error("A public URL may hold only letters, digits, '_' and '.'");
            }
            Map<String, Object> other = owner(db, uname);
            if (other != null && other != user) {
                return Db.error("This public URL is already taken");
            }
            user.put("user_uname", uname);
            return Db.map("status", "1", "message", "Your public URL is " + WEB + uname);
        });
    }

    /** The user whose username is name, ignoring case, or null. */
    static Map<String, Object> owner(Db db, String name) {
        for (Map<String, Object> user : db.table("users")) {
            if (name.equalsIgnoreCase(String.valueOf(user.get("user_uname")))) {
                return user;
            }
        }
        return null;
    }

    static String key() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An e-mail the stand-in "sends": kept in the mails table with the link it holds. */
    static void mail(Db db, Object to, String subject, String path) {
        db.insert("mails", Db.map("user_email", to, "subject", subject, "link", WEB + path));
    }

    /** The logged user as ModelLogin.UserData reads it. */
    static Map<String, Object> userData(Map<String, Object> user, String token) {
        Map<String, Object> data = Db.map("token", token, "user_login_id", user.get("id"), "user_pic", Db.s(user, "image"));
        for (String key : new String[]{"user_name", "user_uname", "user_email", "user_social", "user_accesslevel",
                "user_category", "user_primaryType", "sigup_acc_type"}) {
            data.put(key, user.containsKey(key) ? String.valueOf(user.get(key)) : "");
        }
        return data;
    }
}
