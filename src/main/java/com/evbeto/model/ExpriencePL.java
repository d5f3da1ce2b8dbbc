/*
 * Holds one work-experience entry that Gson maps from JSON keys of the same names, with all values
 * kept as Strings.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpriencePL implements Serializable {

    @SerializedName("SrNo")
    public String SrNo;
    @SerializedName("CompanyName")
    public String CompanyName = "";
    @SerializedName("Designation")
    public String Designation = "";
    @SerializedName("Industry")
    public String Industry = "";
    @SerializedName("FromDate")
    public String FromDate = "";
    @SerializedName("ToDate")
    public String ToDate = "";
    @SerializedName("Location")
    public String Location;
    @SerializedName("IsWorking")
    public String IsWorking;
    @SerializedName("IndustryId")
    public String IndustryId;
    @SerializedName("DesignationId")
    public String DesignationId;

    /**
     * Sets five fields and leaves SrNo, Location, IsWorking and the two id fields null. This is
     * the only constructor and it takes arguments, so by default Gson builds the object without
     * calling any constructor. The empty-string initializers therefore do not apply to
     * deserialized objects, and for objects made here the arguments replace them.
     */
    public ExpriencePL(String companyName, String designation, String industry, String fromDate, String toDate) {
        CompanyName = companyName;
        Designation = designation;
        Industry = industry;
        FromDate = fromDate;
        ToDate = toDate;
    }
}
