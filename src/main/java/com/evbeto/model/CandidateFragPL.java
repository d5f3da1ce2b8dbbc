/*
 * Holds a set of list-level values and a set of detail values, all as plain Strings with no JSON
 * mapping. The constructor fills the list-level fields. The detail fields, prefixed d_, start as
 * null and are set one at a time through setters after construction. Callers read the list-level
 * fields directly, because only the d_ fields have accessors.
 */
package com.evbeto.model;

public class CandidateFragPL {

    /**
     * Seven of these seventeen fields are set by the constructor. The other ten, all starting with
     * d_, stay null until their setter runs, so code that reads them must handle null.
     */
    public String id, list_sequence, list_skillset, designation,
            d_designation, d_companyName, d_timeAgo, d_eductionRequired,
            d_jobExperienceRequired, d_skillRequired, d_KeySkills, d_candidateEducation,
            d_candidateExperience,d_aboutCompany,timeFrame,list_explore,
    list_location;

    /**
     * The argument order differs from the field declaration order: timeFrame, list_explore and
     * list_location come right after designation. Positional calls must follow this signature, not
     * the field list.
     */
    public CandidateFragPL(String id, String list_sequence, String list_skillset, String designation, String timeFrame, String list_explore, String list_location) {
        this.id = id;
        this.list_sequence = list_sequence;
        this.list_skillset = list_skillset;
        this.designation = designation;
        this.timeFrame = timeFrame;
        this.list_explore = list_explore;
        this.list_location = list_location;
    }

    /**
     * The getters and setters below touch only the d_ fields and do no checks or copying. Note
     * that designation and d_designation are separate fields that can hold different values.
     */
    public String getD_designation() {
        return d_designation;
    }

    public void setD_designation(String d_designation) {
        this.d_designation = d_designation;
    }

    public String getD_companyName() {
        return d_companyName;
    }

    public void setD_companyName(String d_companyName) {
        this.d_companyName = d_companyName;
    }

    public String getD_timeAgo() {
        return d_timeAgo;
    }

    public void setD_timeAgo(String d_timeAgo) {
        this.d_timeAgo = d_timeAgo;
    }

    public String getD_eductionRequired() {
        return d_eductionRequired;
    }

    public void setD_eductionRequired(String d_eductionRequired) {
        this.d_eductionRequired = d_eductionRequired;
    }

    public String getD_jobExperienceRequired() {
        return d_jobExperienceRequired;
    }

    public void setD_jobExperienceRequired(String d_jobExperienceRequired) {
        this.d_jobExperienceRequired = d_jobExperienceRequired;
    }

    public String getD_skillRequired() {
        return d_skillRequired;
    }

    public void setD_skillRequired(String d_skillRequired) {
        this.d_skillRequired = d_skillRequired;
    }

    public String getD_KeySkills() {
        return d_KeySkills;
    }

    public void setD_KeySkills(String d_KeySkills) {
        this.d_KeySkills = d_KeySkills;
    }

    public String getD_candidateEducation() {
        return d_candidateEducation;
    }

    public void setD_candidateEducation(String d_candidateEducation) {
        this.d_candidateEducation = d_candidateEducation;
    }

    public String getD_candidateExperience() {
        return d_candidateExperience;
    }

    public void setD_candidateExperience(String d_candidateExperience) {
        this.d_candidateExperience = d_candidateExperience;
    }

    public String getD_aboutCompany() {
        return d_aboutCompany;
    }

    public void setD_aboutCompany(String d_aboutCompany) {
        this.d_aboutCompany = d_aboutCompany;
    }
}
