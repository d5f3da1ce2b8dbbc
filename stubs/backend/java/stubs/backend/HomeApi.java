package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Home: getCandidateDashBoard, getCandidateDashBoardN.
 */
final class HomeApi {

    static void register(Backend b) {
    }
}
