/*
 * Holds one Sr, JobSr and Value triple read from JSON. JobPL keeps lists of these for its grouped
 * job attributes.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobListDataPL implements Serializable {
    @SerializedName("Sr")
    public String Sr;
    @SerializedName("JobSr")
    public String JobSr;
    @SerializedName("Value")
    public String Value;
}
