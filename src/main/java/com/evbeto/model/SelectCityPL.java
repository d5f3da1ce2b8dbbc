/*
 * Pairs sr with a name. Gson fills the field countryName from the cityName key.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

public class SelectCityPL {

    @SerializedName("sr")
    public String  sr;

    @SerializedName("cityName")
    public String countryName;

    public SelectCityPL(String sr, String countryName) {
        this.sr = sr;
        this.countryName = countryName;
    }
}
