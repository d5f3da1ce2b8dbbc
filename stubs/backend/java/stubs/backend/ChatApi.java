package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Chat: the push service stand-in (fcm.googleapis.com/fcm/send), Getlastseen, GetUserDetails, UpdateBlockStatus, GetApplicatonStatus.
 */
final class ChatApi {

    static void register(Backend b) {
    }
}
