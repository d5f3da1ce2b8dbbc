/*
 * Pairs sr with a name that Gson reads from the stateName key into the field countryName. Getters
 * and setters work on the same public fields.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectStatePL implements Serializable {

    @SerializedName("sr")
    public String  sr;

    @SerializedName("stateName")
    public String countryName;

    /**
     * Stores both values as given, with no checks.
     */
    public SelectStatePL(String sr, String countryName) {
        this.sr = sr;
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }
}
