package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Onboarding: apiAddDetails, addCompanyBranchAddress, country/state/city lists, viaAutoFillMasterN, addExperience, addEducation, UploadResumeAndroid.
 */
final class OnboardingApi {

    static void register(Backend b) {
    }
}
