package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Sign-in, phone verification, device check: checkMobileUser, VoipCallSignup, sendOtp, VerifyOTP, getDeviceInfo.
 */
final class AuthApi {

    static void register(Backend b) {
    }
}
