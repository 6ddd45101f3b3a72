/*
 * Registers the upload and live-stream routes on the backend server and, through startAws, a
 * second listener on AWS_PORT that answers Cognito identity calls (picked by the X-Amz-Target
 * header) and path-style S3 requests, each under a lock on the shared Db. Objects reach s3_objects
 * through store, where upload_channel_video later looks them up by video_key and which the
 * thumbnail and stream routes also call directly. Settings come from the first row of the aws
 * table. PUT and POST need a session from GetCredentialsForIdentity whose token matches and has
 * not expired.
 */
package com.nortavan.stubserver;

import static com.nortavan.stubserver.Db.s;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in: channel video upload (AWS tokens, form choices, thumbnails, the video form) and
 * live streaming (requests, IVS info, the stream form). It also stands in for the AWS services the
 * app uses, which can't be had: S3 (path-style bucket/key objects, kept in the "s3_objects" table)
 * and Cognito identity (identities and session credentials), on a port of their own (the app's
 * aws_endpoint setting) because S3 paths carry the object key and S3 replies carry an ETag header.
 * Settings (bucket, identity pool, credential lifetime, object size limit) are the "aws" row.
 */
class UploadApi {
    static final int AWS_PORT = 8090;
    static final String AWS_URL = "http://127.0.0.1:" + AWS_PORT + "/";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        Db db = server.db;
        startAws(server);
        // ModelAmazonToken: the identity pool to get credentials from and the user's identity token.
        server.route("appdashboard/get_id_tokens", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> old = db.find("aws_tokens", "user_id", user.get("id"));
            String identity = old != null ? s(old.get("identity_id")) : "us-east-1:" + UUID.randomUUID();
            long expires = now() + Long.parseLong(s(setting(db, "token_seconds")));
            Map<String, Object> token = db.insert("aws_tokens", Db.map("user_id", user.get("id"), "identity_id", identity,
                    "token", random(64), "expires", String.valueOf(expires)));
            return Db.map("status", "1", "message", "", "IdentityId", identity, "Token", token.get("token"),
                    "providedIdentity", setting(db, "identity_pool"), "exp_timestamp", String.valueOf(expires),
                    "expire_in", setting(db, "token_seconds"), "type", "developer");
        });
        // ModelLanguage: the choices of the video and stream forms.
        server.route("appdashboard/get_language_list", request -> {
            List<Object> ages = new ArrayList<>(), modes = new ArrayList<>(), cats = new ArrayList<>();
            db.table("ages").forEach(row -> ages.add(row.get("name")));
            for (Map<String, Object> m : db.table("modes")) {
                if (!"0".equals(s(m.get("status")))) {
                    modes.add(Db.map("mode_id", s(m.get("id")), "mode", s(m.get("mode")), "status", "1", "icon", s(m.get("icon"))));
                }
            }
            // Categories: the primary types of the account type(s) of the user's primary types (uc_type,
            // a list of their ids), or all of them.
            Set<Object> acTypes = new LinkedHashSet<>();
            for (Map<String, Object> type : db.table("primary_types")) {
                if (request.field("uc_type").matches(".*\\b" + type.get("id") + "\\b.*")) {
                    acTypes.add(type.get("ac_type"));
                }
            }
            for (Map<String, Object> type : db.table("primary_types")) {
                if (acTypes.isEmpty() || acTypes.contains(type.get("ac_type"))) {
                    cats.add(Db.map("category_id", s(type.get("id")), "category_name", s(type.get("name"))));
                }
            }
            return Db.map("status", "1", "ages", ages, "language_list", db.table("languages"),
                    "privacy_status", db.table("privacy_statuses"), "website_mode", modes, "catDetail", cats);
        });
        // ModelSubGenre: the genres whose parent is the given genre.
        server.route("appdashboard/get_subgenre_list", request -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : db.filter("genres", "parent_id", request.field("parentgenre_id"))) {
                list.add(Db.map("genre_id", s(g.get("id")), "genre_name", s(g.get("genre_name"))));
            }
            return Db.map("status", "1", "subgenreList", list);
        });
        // ModelVideoKeyword: known tags (and keywords of stored videos) holding the word being typed.
        server.route("appdashboard/get_tag_list", request -> {
            String[] words = request.field("keyword").trim().toLowerCase(Locale.US).split("[\\s,]+");
            String word = words[words.length - 1];
            Set<String> tags = new LinkedHashSet<>();
            db.table("tags").forEach(row -> tags.add(s(row.get("name"))));
            db.table("videos").forEach(video -> tags.addAll(List.of(s(video.get("keywords")).split(","))));
            tags.removeIf(tag -> tag.isEmpty() || word.isEmpty() || !tag.toLowerCase(Locale.US).contains(word));
            return Db.map("status", "1", "tag_list", Db.page(new ArrayList<>(tags), 0, 10));
        });
        // ModelChannelVideoUpload: records a video already put in the bucket (video_key) as the user's
        // channel video, not complete (private to the user) until its form is sent, with the
        // thumbnails to choose from (images named at the video: the stand-in can't cut frames).
        server.route("appdashboard/upload_channel_video", request -> {
            Map<String, Object> user = db.find("users", "id", request.field("user_id"));
            String key = request.field("video_key");
            if (user == null || object(db, key) == null) {
                return Db.error(user == null ? "Unknown user" : "The video was not found in storage");
            }
            String url = AWS_URL + setting(db, "bucket") + "/" + key;
            Map<String, Object> video = db.insert("videos", Db.map("user_id", s(user.get("id")), "title", "", "description", "",
                    "video_url", url, "video_key", key, "thumb", "", "mode_id", "", "genre_id", "", "sub_genre_id", "",
                    "language_id", "", "keywords", "", "status", "5", "complete", "0", "featured", "0", "views", "0",
                    "created", String.valueOf(now()), "likes", new ArrayList<>(), "votes", new ArrayList<>()));
            for (int i = 1; i <= 3; i++) {
                db.insert("video_thumbs", Db.map("post_id", video.get("id"), "name", url.replaceAll("\\.\\w+$", "") + "_thumb" + i + ".jpg"));
            }
            return thumbs(db, video, "Video uploaded");
        });
        server.route("appdashboard/get_channel_thumbs", request -> {
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            return video == null ? Db.error("No such video") : thumbs(db, video, "");
        });
        server.route("appdashboard/update_thumb_status", request -> {
            Map<String, Object> thumb = db.find("video_thumbs", "id", request.field("thumb_id"));
            Map<String, Object> video = thumb == null ? null : db.find("videos", "id", thumb.get("post_id"));
            if (video == null) {
                return Db.error("No such thumbnail");
            }
            video.put("thumb", thumb.get("name"));
            return Db.map("status", "1", "message", "Thumbnail updated");
        });
        // A thumbnail image of the user's own: kept in the bucket next to the video.
        server.route("appdashboard/upload_channel_thumb", request -> {
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            byte[] image = request.files.get("image");
            if (video == null || !request.field("user_id").equals(video.get("user_id")) || image == null || image.length == 0) {
                return Db.error(video == null ? "No such video" : image == null || image.length == 0 ? "Please choose an image" : "Not allowed");
            }
            video.put("thumb", AWS_URL + setting(db, "bucket") + "/" + store(db, "aud_" + video.get("user_id") + "/thumbs/"
                    + video.get("id") + ".jpg", image, "image/jpeg", ""));
            return Db.map("status", "1", "message", "Thumbnail uploaded");
        });
        // The video form: completes the user's uploaded video. A title and a genre of the chosen mode
        // are required; a sub-genre is kept when it is one of the genre's; "social" also shares the
        // video as a social video post.
        server.route("appdashboard/submit_channel_form", request -> {
            Map<String, Object> video = db.find("videos", "id", request.field("post_id"));
            Map<String, Object> genre = db.find("genres", "id", request.field("genre"));
            if (video == null || !request.field("user_id").equals(video.get("user_id"))) {
                return Db.error("No such video");
            } else if (request.field("title").trim().isEmpty()) {
                return Db.error("Please enter a title for the video");
            } else if (genre == null || !request.field("mode").equals(s(genre.get("mode_id")))) {
                return Db.error("Please select a genre of the chosen mode");
            }
            List<String> tags = new ArrayList<>();
            for (String tag : request.field("tag").isEmpty() ? new String[0] : new Gson().fromJson(request.field("tag"), String[].class)) {
                tags.add(tag.trim());
            }
            for (String[] f : new String[][]{{"title", "title"}, {"description", "description"}, {"mode_id", "mode"},
                    {"genre_id", "genre"}, {"language_id", "language"},
                    {"category_id", "category"}, {"age_restr", "age_restr"}, {"status", "privacy_status"}}) {
                video.put(f[0], request.field(f[1]).trim());
            }
            Map<String, Object> sub = db.find("genres", "id", request.field("subgenre_id"));
            video.put("sub_genre_id", sub != null && genre.get("id").equals(sub.get("parent_id")) ? s(sub.get("id")) : "");
            video.put("keywords", String.join(",", tags));
            video.put("complete", "1");
            if ("1".equals(request.field("social"))) {
                db.insert("posts", Db.map("user_id", video.get("user_id"), "type", "video", "text", video.get("title"),
                        "file_url", video.get("video_url"), "status", video.get("status"), "created", String.valueOf(now()),
                        "likes", new ArrayList<>()));
            }
            return Db.map("status", "1", "message", "Your video is published", "cover_video", video.get("video_url"));
        });
        // ModelIVS: the user's live streaming request and channel (status "2" under review, "1" approved,
        // "0" declined), or status "0" when there is no request.
        server.route("appdashboard/get_ivs_info", request -> {
            Map<String, Object> ivs = db.find("ivs", "user_id", request.field("user_id"));
            return ivs == null ? Db.error("No live streaming request") : Db.map("status", "1", "ivs_data", ivs);
        });
        // ModelRequestLiveStreaming: the texts of the request pages.
        server.route("appdashboard/requestForLiveStreaming", request -> {
            db.user(request);
            Map<String, Object> reply = Db.map();
            db.table("live_stream_pages").forEach(page -> reply.put(s(page.get("page")), page));
            return reply;
        });
        // The answers to the request page's questions: a new request under review, with the channel
        // and stream key it will use.
        server.route("authentication/sendRequestToLiveStream", request -> {
            Map<String, Object> user = db.user(request);
            String[] answers = new Gson().fromJson(request.field("livestream_user_input"), String[].class);
            long filled = answers == null ? 0 : Arrays.stream(answers).filter(a -> a != null && !a.trim().isEmpty()).count();
            if (db.find("ivs", "user_id", user.get("id")) != null) {
                return Db.error("You have already requested live streaming");
            } else if (filled < 4) {
                return Db.error("Please answer the questions");
            }
            String arn = "arn:aws:ivs:us-east-1:000000000000:channel/" + random(12).toLowerCase(Locale.US);
            JsonObject info = new JsonObject(), channel = new JsonObject(), streamKey = new JsonObject();
            channel.addProperty("arn", arn);
            streamKey.addProperty("value", "sk_us-east-1_" + random(36));
            streamKey.addProperty("channelArn", arn);
            info.add("channel", channel);
            info.add("streamKey", streamKey);
            db.insert("ivs", Db.map("user_id", s(user.get("id")), "channel_arn", arn, "ivs_info", info.toString(), "status", "2",
                    "is_live", "0", "is_scheduled", "0", "schedule_time", "", "is_chat", "0", "stream_info", "", "live_pid", "",
                    "disable_reason", "", "request", Arrays.asList(answers)));
            return Db.map("status", "1", "message", "Your request for live streaming has been sent");
        });
        // The stream form of an approved user: the live post (a channel video without a file yet),
        // now or at the scheduled time.
        server.route("appdashboard/submitLiveStreamForm", request -> {
            Map<String, Object> user = db.user(request);
            Map<String, Object> ivs = db.find("ivs", "user_id", user.get("id"));
            boolean scheduled = "1".equals(request.field("schedule"));
            if (ivs == null || !"1".equals(ivs.get("status"))) {
                return Db.error("Live streaming is not enabled for you");
            } else if (request.field("title").trim().isEmpty() || scheduled && request.field("scheduled_time").trim().isEmpty()) {
                return Db.error(scheduled ? "Please choose the date and time" : "Please enter a title");
            }
            Map<String, Object> live = db.insert("videos", Db.map("user_id", s(user.get("id")), "title", request.field("title").trim(),
                    "description", request.field("description"), "video_url", "", "thumb", "", "mode_id", request.field("mode"),
                    "genre_id", request.field("genre"), "sub_genre_id", "", "language_id", request.field("language"),
                    "category_id", request.field("category"), "age_restr", request.field("age_restr"), "keywords", "",
                    "status", request.field("privacy_status"), "complete", "1", "live", "1", "featured", "0", "views", "0",
                    "created", String.valueOf(now()), "likes", new ArrayList<>(), "votes", new ArrayList<>()));
            byte[] image = request.files.get("userfile");
            if (image != null && image.length > 0) {
                live.put("thumb", AWS_URL + setting(db, "bucket") + "/"
                        + store(db, "aud_" + user.get("id") + "/live/" + live.get("id") + ".jpg", image, "image/jpeg", ""));
            }
            ivs.put("live_pid", live.get("id"));
            ivs.put("is_live", "1");
            ivs.put("is_scheduled", scheduled ? "1" : "0");
            ivs.put("schedule_time", scheduled ? request.field("scheduled_time") : "");
            return Db.map("status", "1", "message", scheduled ? "Your live stream is scheduled" : "Your live stream is ready");
        });
    }

    private static Map<String, Object> thumbs(Db db, Map<String, Object> video, String message) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> thumb : db.filter("video_thumbs", "post_id", video.get("id"))) {
            list.add(Db.map("thumb_id", s(thumb.get("id")), "name", s(thumb.get("name"))));
        }
        return Db.map("status", "1", "message", message, "pubId", s(video.get("id")), "thumbs", list);
    }

    // ---- The AWS stand-in: S3 objects and Cognito identity -------------------------------------

    private static void startAws(BackendServer server) {
        Db db = server.db;
        server.listen(AWS_PORT, exchange -> {
            Reply reply;
            try {
                Request request = new Request(exchange);
                synchronized (db) {
                    String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
                    reply = target != null ? cognito(db, target, request) : s3(db, exchange, request);
                }
            } catch (Exception e) {
                reply = s3Error(500, "InternalError", String.valueOf(e));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.etag != null) {
                exchange.getResponseHeaders().set("ETag", "\"" + reply.etag + "\"");
            }
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        });
    }

    private static class Reply {
        int code = 200;
        String type = "application/xml";
        String etag;
        byte[] body = new byte[0];
    }

    /** Cognito identity (JSON protocol): GetId and GetCredentialsForIdentity of the app's pool. */
    private static Reply cognito(Db db, String target, Request request) {
        JsonObject in = new Gson().fromJson(new String(request.body, StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> out;
        if (target.endsWith(".GetId")) {
            if (!setting(db, "identity_pool").equals(in.has("IdentityPoolId") ? in.get("IdentityPoolId").getAsString() : "")) {
                return cognitoError("No such identity pool");
            }
            out = Db.map("IdentityId", db.insert("aws_identities", Db.map("identity_id", "us-east-1:" + UUID.randomUUID())).get("identity_id"));
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            String identity = in.has("IdentityId") ? in.get("IdentityId").getAsString() : "";
            if (db.find("aws_identities", "identity_id", identity) == null) {
                return cognitoError("No such identity");
            }
            long expires = now() + Long.parseLong(s(setting(db, "session_seconds")));
            Map<String, Object> keys = db.insert("aws_credentials", Db.map("access_key", "ASIA" + random(16), "secret_key", random(40),
                    "session_token", random(80), "identity_id", identity, "expires", String.valueOf(expires)));
            out = Db.map("IdentityId", identity, "Credentials", Db.map("AccessKeyId", keys.get("access_key"),
                    "SecretKey", keys.get("secret_key"), "SessionToken", keys.get("session_token"), "Expiration", expires));
        } else {
            return cognitoError("Unsupported call " + target);
        }
        Reply reply = new Reply();
        reply.type = "application/x-amz-json-1.1";
        reply.body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static Reply cognitoError(String message) {
        Reply reply = new Reply();
        reply.code = 400;
        reply.type = "application/x-amz-json-1.1";
        reply.body = new Gson().toJson(Db.map("__type", "ResourceNotFoundException", "message", message)).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    /**
     * S3, path-style: PUT keeps an object (signed with live session credentials), GET returns it. An
     * object over the client's part size comes in parts: POST ?uploads starts it, PUT
     * ?partNumber&uploadId keeps each part, POST ?uploadId joins the listed parts into the object.
     */
    private static Reply s3(Db db, HttpExchange exchange, Request request) throws Exception {
        int slash = request.path.indexOf('/');
        String bucket = slash < 0 ? request.path : request.path.substring(0, slash), key = request.path.substring(slash + 1);
        if (slash < 0 || !bucket.equals(setting(db, "bucket"))) {
            return s3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        if ("GET".equals(request.method)) {
            Map<String, Object> object = object(db, key);
            if (object == null) {
                return s3Error(404, "NoSuchKey", "The specified key does not exist.");
            }
            Reply reply = new Reply();
            reply.type = s(object.get("content_type"));
            reply.etag = s(object.get("etag"));
            reply.body = (byte[]) object.get("data");
            return reply;
        } else if (!"PUT".equals(request.method) && !"POST".equals(request.method)) {
            return s3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
        String auth = String.valueOf(request.authorization);
        // The access key is only cut out of the Credential part of the Authorization header and
        // matched with the security token; the SigV4 signature itself is never checked, unlike S3,
        // which rejects a request whose signature does not match.
        String accessKey = auth.contains("Credential=") ? auth.replaceAll(".*Credential=([^/]+)/.*", "$1") : "";
        Map<String, Object> keys = db.find("aws_credentials", "access_key", accessKey);
        if (keys == null || !keys.get("session_token").equals(exchange.getRequestHeaders().getFirst("x-amz-security-token"))) {
            return s3Error(403, "InvalidAccessKeyId", "The AWS access key Id you provided does not exist in our records.");
        } else if (Long.parseLong(s(keys.get("expires"))) <= now()) {
            return s3Error(400, "ExpiredToken", "The provided token has expired.");
        }
        String type = Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("Content-Type"), "binary/octet-stream");
        Reply reply = new Reply();
        if ("POST".equals(request.method) && request.fields.containsKey("uploads")) {
            String id = db.insert("s3_uploads", Db.map("upload_id", random(32), "key", key, "parts", new TreeMap<Integer, byte[]>(),
                    "content_type", type)).get("upload_id").toString();
            reply.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>"
                    + key + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>").getBytes(StandardCharsets.UTF_8);
            return reply;
        }
        Map<String, Object> upload = request.fields.containsKey("uploadId") ? db.find("s3_uploads", "upload_id", request.field("uploadId")) : null;
        if (upload == null ? request.fields.containsKey("uploadId") || "POST".equals(request.method) : !key.equals(upload.get("key"))) {
            return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        @SuppressWarnings("unchecked")
        Map<Integer, byte[]> parts = upload == null ? null : (Map<Integer, byte[]>) upload.get("parts");
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if ("POST".equals(request.method)) {
            // Completion reads only the PartNumber values, so the ETags listed beside them are
            // never compared and part sizes are not checked; S3 instead rejects a listed ETag that
            // does not match (InvalidPart) and any part under 5 MiB but the last (EntityTooSmall).
            Matcher listed = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(request.body, StandardCharsets.UTF_8));
            while (listed.find()) {
                byte[] part = parts.get(Integer.parseInt(listed.group(1)));
                if (part == null) {
                    return s3Error(400, "InvalidPart", "One or more of the specified parts could not be found.");
                }
                data.write(part);
            }
            type = s(upload.get("content_type"));
            db.table("s3_uploads").remove(upload);
        } else {
            String sha = String.valueOf(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"));
            data.write(sha.startsWith("STREAMING-") ? unchunk(request.body) : request.body);
        }
        if (data.size() > Long.parseLong(s(setting(db, "max_object_bytes")))) {
            return s3Error(400, "EntityTooLarge", "Your proposed upload exceeds the maximum allowed size");
        }
        if (parts != null && "PUT".equals(request.method)) {
            parts.put(request.intField("partNumber", 0), data.toByteArray());
            reply.etag = md5(data.toByteArray());
            return reply;
        }
        // A completed multipart object is stored like a single PUT, so its ETag is the MD5 of the
        // whole data; S3 instead gives a multipart object the MD5 of its parts' MD5s followed by
        // "-" and the part count.
        store(db, key, data.toByteArray(), type, accessKey);
        reply.etag = s(object(db, key).get("etag"));
        if (parts != null) {
            reply.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CompleteMultipartUploadResult><Location>" + AWS_URL + bucket + "/" + key
                    + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>&quot;" + reply.etag
                    + "&quot;</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8);
        }
        return reply;
    }

    private static Reply s3Error(int code, String error, String message) {
        Reply reply = new Reply();
        reply.code = code;
        reply.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Message>" + message
                + "</Message><RequestId>" + random(16) + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    /** The payload of an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" + data + "\r\n". */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            // Only the hex size before the first ";" is used; the chunk-signature values are
            // skipped and never verified, as S3 does for aws-chunked uploads.
            String head = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** Keeps the bytes as the bucket's object key (replacing an older one); returns the key. */
    static String store(Db db, String key, byte[] data, String type, String accessKey) throws Exception {
        db.table("s3_objects").removeIf(row -> key.equals(row.get("key")));
        db.insert("s3_objects", Db.map("bucket", setting(db, "bucket"), "key", key, "data", data, "size", String.valueOf(data.length),
                "content_type", type, "etag", md5(data), "access_key", accessKey, "created", String.valueOf(now())));
        return key;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder etag = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            etag.append(String.format("%02x", b));
        }
        return etag.toString();
    }

    static Map<String, Object> object(Db db, String key) {
        return key.isEmpty() ? null : db.find("s3_objects", "key", key);
    }

    private static String setting(Db db, String name) {
        return db.table("aws").isEmpty() ? "" : s(db.table("aws").get(0).get(name));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }
}
