/*
 * Holds a designation, an office name and a duration as private Strings, reached through getters
 * and setters. No JSON mapping or serialization applies to this class.
 */
package com.evbeto.model;

public class ExperienceListMode {

    private String designation, ofcName, duration;

    // empty constructor
    public ExperienceListMode() {
    }

    // constructor with parameters
    public ExperienceListMode(String designation, String ofcName, String duration) {
        // Stores the values as given, with no trimming or null checks. The empty constructor
        // instead leaves all three fields null until their setters run.
        this.designation = designation;
        this.ofcName = ofcName;
        this.duration = duration;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getOfcName() {
        return ofcName;
    }

    public void setOfcName(String ofcName) {
        this.ofcName = ofcName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
