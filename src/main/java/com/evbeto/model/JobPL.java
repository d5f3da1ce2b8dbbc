/*
 * Holds one job record that Gson maps from JSON, with scalar values, counts and flags all kept as
 * Strings. Six keys carry lists of JobListDataPL entries: employment type, key skills, education,
 * industry, department and designation. One field has no JSON key, and the constructor sets only
 * the field read from SrNo. Implementing Serializable lets the whole record go through Java
 * serialization when its lists are serializable too.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JobPL implements Serializable {

    /**
     * The Java field sR holds the value of the SrNo key. Java code must use sR, while the JSON
     * uses SrNo.
     */
    @SerializedName("SrNo")
    public String sR;
    @SerializedName("PostedBy")
    public String PostedBy;
    @SerializedName("PostedByFcmID")
    public String PostedByFcmID;
    @SerializedName("PostedByMobile")
    public String PostedByMobile;
    @SerializedName("JobTitle")
    public String JobTitle;
    @SerializedName("Description")
    public String Description;
    @SerializedName("BranchSr")
    public String BranchSr;
    @SerializedName("Address")
    public String Address;
    @SerializedName("BldgName")
    public String BldgName;
    @SerializedName("Locality")
    public String Locality;
    @SerializedName("CityId")
    public String CityId;
    @SerializedName("City")
    public String City;
    @SerializedName("StateId")
    public String StateId;
    @SerializedName("State")
    public String State;
    @SerializedName("CountryId")
    public String CountryId;
    @SerializedName("Country")
    public String Country;
    @SerializedName("PinCode")
    public String PinCode;
    /**
     * IsFresher, the experience months and the salary bounds arrive as Strings. Any numeric
     * comparison must parse them first and must cope with null when a key is absent.
     */
    @SerializedName("IsFresher")
    public String IsFresher;
    @SerializedName("FromExpMonth")
    public String FromExpMonth;
    @SerializedName("ToExpMonth")
    public String ToExpMonth;
    @SerializedName("FromSalaryLakh")
    public String FromSalaryLakh;
    @SerializedName("ToSalaryLakh")
    public String ToSalaryLakh;
    @SerializedName("AboutCompany")
    public String AboutCompany;
    @SerializedName("CompanyLogo")
    public String CompanyLogo;
    @SerializedName("CompanyName")
    public String CompanyName;
    @SerializedName("cBy")
    public String cBy;
    @SerializedName("cDt")
    public String cDt;
    @SerializedName("cIp")
    public String cIp;
    @SerializedName("Status")
    public String Status;
    @SerializedName("ViewCount")
    public String ViewCount;
    @SerializedName("ApplyCount")
    public String ApplyCount;
    @SerializedName("ShortListCount")
    public String ShortListCount;
    @SerializedName("cDtString")
    public String cDtString;
    @SerializedName("TimeAgo")
    public String TimeAgo;
    /**
     * Each list is null, not empty, when its key is missing from the JSON, so check for null
     * before iterating. A key sent as an empty array gives an empty list.
     */
    @SerializedName("EmploymentTypeJsonData")
    public List<JobListDataPL> EmploymentTypeJsonData;
    @SerializedName("KeySkillsJsonData")
    public List<JobListDataPL> KeySkillsJsonData;
    @SerializedName("EducationJsonData")
    public List<JobListDataPL> EducationJsonData;
    @SerializedName("IndustryJsonData")
    public List<JobListDataPL> IndustryJsonData;
    @SerializedName("DepartmentJsonData")
    public List<JobListDataPL> DepartmentJsonData;
    @SerializedName("DesignationJsonData")
    public List<JobListDataPL> DesignationJsonData;
    @SerializedName("CompanySr")
    public String CompanySr;
    @SerializedName("IsPremium")
    public String IsPremium;
    /**
     * These two Java fields start in lower case, while their JSON keys start in upper case; the
     * annotation keeps the two matched.
     */
    @SerializedName("IsSaved")
    public String isSaved;
    @SerializedName("IsApplied")
    public String isApplied;
    @SerializedName("TotalShowingExperience")
    public String TotalShowingExperience;

    /**
     * This field has no annotation, so by default Gson uses the field name itself as the key and
     * fills it only when an id key is present.
     */
    public String id;

    /**
     * Sets sR alone and leaves every other field null. Because it takes an argument, Gson by
     * default skips this constructor when deserializing.
     */
    public JobPL(String sR) {
        this.sR = sR;
    }
}
