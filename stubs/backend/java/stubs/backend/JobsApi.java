package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Jobs: MyJobFeedN, JobViewByCandidate, JobTimeline, bookmarkJob, applyJob, RecruiterPostedJob.
 */
final class JobsApi {

    static void register(Backend b) {
    }
}
