package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN, not the real services. Part of the backend stand-in (see {@link Backend}). Chat:
 * the push service (fcm.googleapis.com/fcm/send, legacy HTTP form) and the app backend's chat
 * endpoints Getlastseen, GetUserDetails, UpdateBlockStatus and GetApplicatonStatus.
 *
 * The push service accepts a data message for a token that a device or a seeded recruiter
 * registered (users.FCMID) and keeps it in the table "pushes" (MessageId, Token, UserID, ChatType,
 * Data, cDt), which is what a phone with that token would be handed; an unknown token is answered
 * as a failure, as the real service does. Blocks are stored per pair in users.IsBlockedBy (the ids
 * of the users who blocked that user). users.LastSeen is the time of a user's latest chat activity.
 */
final class ChatApi {


    private ChatApi() {
    }

    static void register(Backend b) {
        b.route("/fcm/send", req -> send(b.store, req));
        b.route("/AppApi/Getlastseen", req -> lastSeen(b.store, req));
        b.route("/AppApi/GetUserDetails", req -> userDetails(b.store, req));
        b.route("/AppApi/UpdateBlockStatus", req -> updateBlock(b.store, req));
        b.route("/AppApi/GetApplicatonStatus", req -> applicationStatus(b.store, req));
    }

    /** The push service: one result per token, in order. */
    @SuppressWarnings("unchecked")
    static Object send(Store s, Backend.Req req) {
        Map<String, Object> msg = Backend.GSON.fromJson(new String(req.body, StandardCharsets.UTF_8), LinkedHashMap.class);
        List<String> tokens = new ArrayList<>();
        if (msg != null && msg.get("registration_ids") instanceof List) {
            for (Object t : (List<Object>) msg.get("registration_ids")) {
                tokens.add(String.valueOf(t));
            }
        } else if (msg != null && msg.get("to") != null) {
            tokens.add(String.valueOf(msg.get("to")));
        }
        if (tokens.isEmpty()) {
            return "Missing \"to\" or \"registration_ids\" field.";
        }
        Map<String, Object> data = msg.get("data") instanceof Map ? (Map<String, Object>) msg.get("data") : new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        int success = 0;
        for (String token : tokens) {
            Map<String, Object> user = token.isEmpty() || token.equals("0") ? null : s.first("users", "FCMID", token);
            if (user == null) {
                results.add(Store.row("error", "NotRegistered"));
                continue;
            }
            String id = "0:" + System.nanoTime() + "%" + s.nextId("pushes", "Sr");
            s.insert("pushes", "Sr", Store.row("MessageId", id, "Token", token, "UserID", Store.str(user, "UserID"),
                    "ChatType", Store.str(data, "ChatType"), "Data", data, "cDt", now()));
            results.add(Store.row("message_id", id));
            success++;
        }
        seen(s.first("users", "UserID", Store.str(data, "FromId")));
        return Store.row("multicast_id", System.currentTimeMillis(), "success", success,
                "failure", tokens.size() - success, "canonical_ids", 0, "results", results);
    }

    /** Getlastseen?UserId=partner&Tokenkey=own: the partner's last activity and push token. */
    static Object lastSeen(Store s, Backend.Req req) {
        Map<String, Object> me = s.first("users", "TokenKey", req.p("Tokenkey"));
        Map<String, Object> other = s.first("users", "UserID", req.p("UserId"));
        if (me == null || req.p("Tokenkey").isEmpty() || other == null) {
            return "99";
        }
        seen(me);
        String last = Store.str(other, "LastSeen");
        return Store.row("lastSeen", last.isEmpty() ? "never" : last, "FcmId", Store.str(other, "FCMID"));
    }

    /** GetUserDetails: the block state of the pair and who set it. */
    static Object userDetails(Store s, Backend.Req req) {
        Map<String, Object> me = caller(s, req);
        Map<String, Object> other = s.first("users", "UserID", req.p("OtherUserID"));
        if (me == null || other == null) {
            return "99";
        }
        seen(me);
        String myId = Store.str(me, "UserID");
        String otherId = Store.str(other, "UserID");
        String by = blockedBy(other).contains(myId) ? myId : blockedBy(me).contains(otherId) ? otherId : "";
        return Store.row("IsChatBlocked", by.isEmpty() ? "0" : "1", "BlockBy", by);
    }

    /** UpdateBlockStatus: IsBlock "1" blocks the other user, "0" lifts the caller's block. */
    static Object updateBlock(Store s, Backend.Req req) {
        Map<String, Object> me = caller(s, req);
        Map<String, Object> other = s.first("users", "UserID", req.p("OtherUserID"));
        String flag = req.p("IsBlock");
        if (me == null || other == null || !(flag.equals("1") || flag.equals("0"))) {
            return "99";
        }
        seen(me);
        List<String> by = blockedBy(other);
        String myId = Store.str(me, "UserID");
        by.remove(myId);
        if (flag.equals("1")) {
            by.add(myId);
        }
        other.put("IsBlockedBy", by);
        return "1";
    }

    /**
     * GetApplicatonStatus?UserID&RecruiterID: the Status of the caller's newest application to a
     * job of that recruiter, "99" when there is none.
     */
    static Object applicationStatus(Store s, Backend.Req req) {
        Map<String, Object> me = caller(s, req.p("UserID"), req);
        if (me == null) {
            return "99";
        }
        seen(me);
        Map<String, Object> newest = null;
        for (Map<String, Object> app : s.where("applications", "UserID", Store.str(me, "UserID"))) {
            Map<String, Object> job = s.first("jobs", "SrNo", Store.str(app, "JobId"));
            boolean hers = job != null && (Store.str(job, "PostedBy").equals(req.p("RecruiterID"))
                    || Store.str(job, "cBy").equals(req.p("RecruiterID")));
            if (hers && (newest == null || Store.str(app, "cDt").compareTo(Store.str(newest, "cDt")) >= 0)) {
                newest = app;
            }
        }
        return newest == null ? "99" : Store.str(newest, "Status");
    }

    private static Map<String, Object> caller(Store s, Backend.Req req) {
        return caller(s, req.p("LoginUserID"), req);
    }

    /** The user the request speaks for: base key, user id and that user's token must agree. */
    private static Map<String, Object> caller(Store s, String userId, Backend.Req req) {
        Map<String, Object> me = s.first("users", "UserID", userId);
        if (!req.p("BaseTokenKey").equals(Backend.BASE_TOKEN_KEY) || me == null
                || Store.str(me, "TokenKey").isEmpty() || !Store.str(me, "TokenKey").equals(req.p("Tokenkey"))) {
            return null;
        }
        return me;
    }

    @SuppressWarnings("unchecked")
    private static List<String> blockedBy(Map<String, Object> user) {
        List<String> out = new ArrayList<>();
        if (user.get("IsBlockedBy") instanceof List) {
            for (Object o : (List<Object>) user.get("IsBlockedBy")) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    private static void seen(Map<String, Object> user) {
        if (user != null) {
            user.put("LastSeen", new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US).format(new Date()));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
