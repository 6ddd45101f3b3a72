package com.nortavan.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's in-memory data: named tables of rows (JSON-like maps), reset at each
 * start from the seed files stubs/server/seed/*.json (each a map of table names to rows). The
 * tables shared by the API areas and their columns are listed in stubs/server/README.md.
 */
public class Db {
    static final File SEED = new File("stubs/server/seed");

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private int lastId;

    synchronized void reset() throws IOException {
        tables.clear();
        lastId = 1000;
        File[] files = SEED.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
            seed.forEach((name, rows) -> table(name).addAll(rows));
        }
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The reply of a refused call: status "0" with the message the app shows. */
    public static Map<String, Object> error(String message) {
        return map("status", "0", "message", message);
    }

    /** A column's value as text, "" when absent. */
    static String s(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static String s(Map<String, Object> row, String key) {
        return row == null ? "" : s(row.get(key));
    }

    /** A column's value as a number, 0 when it is none. */
    static long num(Object value) {
        try {
            return Long.parseLong(s(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(++lastId);
    }

    /** Adds the row, giving it an "id" when it has none. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        row.putIfAbsent("id", newId());
        table(table).add(row);
        return row;
    }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> filter(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows from start, at most limit of them. */
    public static <T> List<T> page(List<T> rows, int start, int limit) {
        int from = Math.min(Math.max(start, 0), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(limit, 0))));
    }

    /** Keeps a notification for the user toUserId, from the user from (get_notification lists them). */
    public void notify(Object toUserId, Map<String, Object> from, String type, String message, Object postId) {
        insert("notifications", map("to_user_id", String.valueOf(toUserId), "from_user_id", from == null ? "" : from.get("id"),
                "type", type, "message", message, "post_id", String.valueOf(postId), "created", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** A new access token for the user. */
    public String login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        insert("tokens", map("token", token, "user_id", user.get("id")));
        return token;
    }

    /** The user the call's Authorization token belongs to, or null. */
    public Map<String, Object> userOrNull(Request request) {
        Map<String, Object> token = request.authorization == null ? null : find("tokens", "token", request.authorization);
        return token == null ? null : find("users", "id", token.get("user_id"));
    }

    /** The user the call's Authorization token belongs to; refuses the call without one. */
    public Map<String, Object> user(Request request) {
        Map<String, Object> user = userOrNull(request);
        if (user == null) {
            throw new BackendServer.Fail(401, "Unauthorized");
        }
        return user;
    }
}
