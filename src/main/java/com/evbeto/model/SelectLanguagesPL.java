/*
 * Holds Sr, Name and IsRead; Gson fills IsRead from the Ability key. The constructor sets only Sr
 * and Name.
 */
package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectLanguagesPL implements Serializable {

    @SerializedName("Sr")
    public String  Sr = "";

    @SerializedName("Name")
    public String Name = "";

    @SerializedName("Ability")
    public String IsRead = "";

 public SelectLanguagesPL(String Sr, String Name) {
  this.Sr = Sr;
  this.Name = Name;
 }

}
