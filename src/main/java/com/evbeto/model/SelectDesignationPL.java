/*
 * Pairs Sr with Name from JSON. The constructor overwrites both empty-string defaults, even when
 * its arguments are null.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectDesignationPL implements Serializable {

    @SerializedName("Sr")
    public String  Sr = "";

    @SerializedName("Name")
    public String Name = "";

 public SelectDesignationPL(String Sr, String Name) {
  this.Sr = Sr;
  this.Name = Name;
 }

}
