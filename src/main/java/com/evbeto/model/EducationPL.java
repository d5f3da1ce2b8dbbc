/*
 * Holds one education entry that Gson maps from JSON keys of the same names, with every value kept
 * as a String.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EducationPL implements Serializable {

    @SerializedName("SrNo")
    public String SrNo;
    /**
     * With no explicit constructor, Gson uses the implicit one, so these initializers run. An
     * absent key leaves an empty string, while SrNo and the last three fields stay null. A key
     * sent as JSON null still stores null.
     */
    @SerializedName("EducationType")
    public String EducationType = "";
    @SerializedName("CourseType")
    public String CourseType = "";
    @SerializedName("Institute")
    public String Institute = "";
    @SerializedName("FromDate")
    public String FromDate = "";
    @SerializedName("ToDate")
    public String ToDate = "";
    @SerializedName("Qualification")
    public String Qualification = "";
    @SerializedName("QualificationId")
    public String QualificationId;
    @SerializedName("Specialization")
    public String Specialization;
    @SerializedName("IsMostRelevent")
    public String IsMostRelevent;
}
