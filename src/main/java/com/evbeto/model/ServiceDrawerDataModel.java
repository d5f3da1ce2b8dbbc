/*
 * Pairs an int icon with a name, both set by the constructor.
 */
package com.evbeto.model;

public class ServiceDrawerDataModel {
    public int icon;
    public String name;
    public ServiceDrawerDataModel(int icon,String name){
        this.icon=icon;
        this.name=name;
    }
}
