package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the backend stand-in (see {@link Backend}). Sign-in, phone verification, device check: checkMobileUser, VoipCallSignup, sendOtp, VerifyOTP, getDeviceInfo.
 *
 * Sign-in semantics of the table "users" (one row per mobile number):
 * - checkMobileUser makes a candidate row (RoleID "4", Verified "0", a UserID of at least 4 digits)
 *   for a number it does not know. For an unverified number it makes a new OTP and gives the row a
 *   callback line (SenderNumber, from data/callbacklines.json); it answers status "0" with the otp
 *   and voipCallBackNumber. For a verified number it answers status "2" and the TokenKey; userID and
 *   Name are the row's when it has a profile (a Name), else userID "0" and Name "". A recruiter's
 *   number (RoleID "3") answers status "INVALIDROLE".
 * - VoipCallSignup places the verification call: a row in the outbox table "calls" (From = the
 *   callback line, To, Mobile, Status "ringing") that the phone network (a test) delivers.
 * - sendOtp "sends" the number's OTP (the one checkMobileUser gave, which the app keeps to match the
 *   SMS): a row in the outbox table "sms" (From "VM-EZILLA", To, Mobile, Body).
 * - VerifyOTP with an otp checks it against the stored one; without one (the call path) it needs a
 *   ringing call placed to the number. On success the row gets Verified "1" and a TokenKey, and the
 *   answer is status "SUCCESS" with userID (the row's UserID with a profile, else "0") and tokenKey.
 *   A wrong otp answers "INVALIDOTP", anything else "FAILED".
 * - getDeviceInfo answers the current app version of data/appversion.json (versionCode,
 *   versionName, updateType) for a known candidate's userID, "99" otherwise.
 * Onboarding (apiAddDetails) finds the row by its Mobile and loginTokenKey (= TokenKey), stores the
 * profile there and answers the row's UserID.
 */
final class AuthApi {

    static final String SMS_SENDER = "VM-EZILLA";

    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.route("/AppApi/checkMobileUser", req -> checkMobileUser(b.store, req));
        b.route("/AppApi/VoipCallSignup", req -> voipCallSignup(b.store, req));
        b.route("/AppApi/sendOtp", req -> sendOtp(b.store, req));
        b.route("/AppApi/VerifyOTP", req -> verifyOtp(b.store, req));
        b.route("/AppApi/getDeviceInfo", req -> getDeviceInfo(b.store, req));
    }

    static Object checkMobileUser(Store s, Backend.Req req) {
        String mobile = req.p("Mobile").trim();
        if (mobile.isEmpty() || !Backend.BASE_TOKEN_KEY.equals(req.p("BaseTokenKey"))) {
            return "99";
        }
        Map<String, Object> user = s.first("users", "Mobile", mobile);
        if (user != null && !"4".equals(Store.str(user, "RoleID"))) {
            return Store.row("status", "INVALIDROLE", "userID", "", "otp", "", "Name", "", "EmailID", "",
                    "voipCallBackNumber", "", "tokenKey", "");
        }
        if (user == null) {
            long next = Long.parseLong(s.nextId("users", "UserID"));
            user = s.insert("users", "UserID", Store.row("UserID", String.valueOf(Math.max(1001, next)),
                    "Mobile", mobile, "RoleID", "4", "Verified", "0", "OTP", "", "TokenKey", "", "SenderNumber", "",
                    "FCMID", "", "Name", "", "EmailID", "", "cDt", now()));
        }
        user.put("CountryCode", req.p("countryCode"));
        user.put("CountryName", req.p("countryName"));
        user.put("DeviceId", req.p("DeviceId"));
        user.put("DeviceName", req.p("DeviceName"));
        user.put("DeviceOS", req.p("DeviceOS"));
        user.put("AppVersion", req.p("appVersion"));
        storeFcmId(user, req.p("FCMID"));
        if ("1".equals(Store.str(user, "Verified"))) {
            boolean profile = !Store.str(user, "Name").isEmpty();
            return Store.row("status", "2", "userID", profile ? Store.str(user, "UserID") : "0", "otp", "",
                    "Name", Store.str(user, "Name"), "EmailID", Store.str(user, "EmailID"),
                    "voipCallBackNumber", Store.str(user, "SenderNumber"), "tokenKey", token(user));
        }
        user.put("OTP", newOtp());
        List<Map<String, Object>> lines = s.table("callbacklines");
        user.put("SenderNumber", Store.str(lines.get((int) (Long.parseLong(Store.str(user, "UserID")) % lines.size())), "Number"));
        return Store.row("status", "0", "userID", "0", "otp", user.get("OTP"), "Name", "", "EmailID", "",
                "voipCallBackNumber", user.get("SenderNumber"), "tokenKey", "");
    }

    static Object voipCallSignup(Store s, Backend.Req req) {
        Map<String, Object> user = candidate(s, req.p("Mobile"), req.p("BaseTokenkey"));
        if (user == null || Store.str(user, "SenderNumber").isEmpty()) {
            return "99";
        }
        s.insert("calls", "CallId", Store.row("Mobile", Store.str(user, "Mobile"),
                "To", "+" + Store.str(user, "CountryCode") + Store.str(user, "Mobile"),
                "From", Store.str(user, "SenderNumber"), "Status", "ringing", "cDt", now()));
        return "Success";
    }

    static Object sendOtp(Store s, Backend.Req req) {
        Map<String, Object> user = candidate(s, req.p("Mobile"), req.p("BaseTokenkey"));
        if (user == null) {
            return "99";
        }
        if (Store.str(user, "OTP").isEmpty()) {
            user.put("OTP", newOtp());
        }
        s.insert("sms", "SmsId", Store.row("Mobile", Store.str(user, "Mobile"),
                "To", "+" + Store.str(user, "CountryCode") + Store.str(user, "Mobile"), "From", SMS_SENDER,
                "Body", Store.str(user, "OTP") + " is your Verification Code of EvbeTo.",
                "reSend", req.p("reSend"), "cDt", now()));
        return "Success";
    }

    static Object verifyOtp(Store s, Backend.Req req) {
        Map<String, Object> user = candidate(s, req.p("mobile"), req.p("BaseTokenkey"));
        String status = "FAILED";
        if (user != null && req.param("otp") != null) {
            status = !Store.str(user, "OTP").isEmpty() && Store.str(user, "OTP").equals(req.p("otp").trim())
                    ? "SUCCESS" : "INVALIDOTP";
        } else if (user != null) {
            for (Map<String, Object> call : s.where("calls", "Mobile", Store.str(user, "Mobile"))) {
                if ("ringing".equals(Store.str(call, "Status"))) {
                    call.put("Status", "verified");
                    status = "SUCCESS";
                }
            }
        }
        if (!status.equals("SUCCESS")) {
            return Store.row("status", status, "userID", "", "tokenKey", "");
        }
        user.put("Verified", "1");
        user.put("OTP", "");
        if (!req.p("deviceID").isEmpty()) {
            user.put("DeviceId", req.p("deviceID"));
        }
        storeFcmId(user, req.p("FCMID"));
        boolean profile = !Store.str(user, "Name").isEmpty();
        return Store.row("status", "SUCCESS", "userID", profile ? Store.str(user, "UserID") : "0", "tokenKey", token(user));
    }

    static Object getDeviceInfo(Store s, Backend.Req req) {
        Map<String, Object> user = s.first("users", "UserID", req.p("userID"));
        if (user == null || !"4".equals(Store.str(user, "RoleID"))) {
            return "99";
        }
        user.put("AppVersion", req.p("appVersion"));
        user.put("AppVersionName", req.p("appVersionName"));
        storeFcmId(user, req.p("fcmID"));
        Map<String, Object> current = s.table("appversion").get(0);
        return Store.row("tokenKey", Store.str(user, "TokenKey"), "email", Store.str(user, "EmailID"),
                "versionCode", Store.str(current, "versionCode"), "versionName", Store.str(current, "versionName"),
                "updateType", Store.str(current, "updateType"), "CompanyName", Store.str(user, "CompanyName"));
    }

    /** The candidate with this mobile number, when the request carries the app's base token key. */
    private static Map<String, Object> candidate(Store s, String mobile, String baseTokenKey) {
        Map<String, Object> user = s.first("users", "Mobile", mobile.trim());
        return Backend.BASE_TOKEN_KEY.equals(baseTokenKey) && user != null && "4".equals(Store.str(user, "RoleID")) ? user : null;
    }

    private static String token(Map<String, Object> user) {
        if (Store.str(user, "TokenKey").isEmpty()) {
            user.put("TokenKey", UUID.randomUUID().toString().replace("-", ""));
        }
        return Store.str(user, "TokenKey");
    }

    private static void storeFcmId(Map<String, Object> user, String fcmId) {
        if (!fcmId.isEmpty() && !fcmId.equals("0")) {
            user.put("FCMID", fcmId);
        }
    }

    private static String newOtp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
    }
}
