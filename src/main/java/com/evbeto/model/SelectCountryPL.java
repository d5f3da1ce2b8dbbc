/*
 * Pairs sr with a country name, which Gson maps from keys of the same names. Both values are
 * available as public fields and through getters and setters.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectCountryPL implements Serializable {

    @SerializedName("sr")
    public String  sr;

    @SerializedName("countryName")
    public String countryName;

    public SelectCountryPL(String sr, String countryName) {
        this.sr = sr;
        this.countryName = countryName;
    }

    /**
     * The accessors read and write the same public fields, so direct access and the setters always
     * agree.
     */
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
