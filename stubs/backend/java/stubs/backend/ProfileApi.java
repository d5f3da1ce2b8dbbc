package stubs.backend;

/**
 * Part of the backend stand-in (see {@link Backend}). Profile: getCandidateProfile, UpdateProfileN, EditEducation, viaDeleteEducation, EditExperience, viaDeleteExperience, viaAutoFillMaster, UpdateKeySkills, UpdateLanguage, AddBranch, EditBranch, UploadProfilePicByPhone.
 */
final class ProfileApi {

    static void register(Backend b) {
    }
}
