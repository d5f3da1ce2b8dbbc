/*
 * Email account address and password held as string constants.
 */
package com.evbeto.common;

public class Config {
    //Email Configuration
    public static final String EMAIL = "invoice@jobsite.example";
    public static final String PASSWORD = "YOUR_PASSWORD";
}
