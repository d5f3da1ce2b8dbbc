/*
 * Holds one address record that Gson maps from JSON keys of the same names. Every value, the ids
 * and pin code included, is a String.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressListPL implements Serializable {
    @SerializedName("SrNo")
    public String SrNo;
    @SerializedName("BldgName")
    public String BldgName;
    @SerializedName("Locality")
    public String Locality;
    @SerializedName("City")
    public String City;
    @SerializedName("State")
    public String State;
    /**
     * The implicit no-argument constructor lets Gson run these initializers, so a missing key
     * leaves an empty string here but null in the first five fields.
     */
    @SerializedName("PinCode")
    public String PinCode = "";
    @SerializedName("CityId")
    public String CityId = "";
    @SerializedName("CountryId")
    public String CountryId = "";
    @SerializedName("StateId")
    public String StateId = "";
    @SerializedName("Country")
    public String Country = "";
    @SerializedName("CompanyName")
    public String CompanyName = "";
}
