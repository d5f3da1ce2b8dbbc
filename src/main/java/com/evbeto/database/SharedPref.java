/*
 * Gives typed get and set helpers over one SharedPreferences file, plus key constants that the
 * service fragments use to store the chosen cart item as strings. Each setter opens an editor,
 * puts one value and calls commit(), which writes synchronously, so the value is stored before the
 * call returns. Each getter fetches the preferences again and falls back to a fixed default when
 * the key is absent. Objects are kept as JSON text: setObject stores a string and getObject parses
 * it with Gson.
 */
package com.evbeto.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Every accessor reads or writes the one private preferences file "Evbeto.pref" through the
 * Context given at construction.
 */
public class SharedPref {

    private static final String SHARED_PREF_NAME = "Evbeto.pref";
    /**
     * These keys are static. The fragments write every value under them as a String, including
     * amounts such as "10999", so they must be read back with getString.
     */
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_DETAILS = "PRODUCT_DETAILS";
    public static final String PRODUCT_AMOUNT = "PRODUCT_AMOUNT";
    public static final String SUB_AMOUNT = "SUB_AMOUNT";
    public static final String TAX = "TAX";
    public static final String NET_AMOUNT = "NET_AMOUNT";
    public static final String SERVICE = "SERVICE";
    public static final String ADDRESS = "ADDRESS";
    public static final String COVER_LETTER = "COVER_LETTER";
    public static final String COVER_LETTER_AMOUNT = "COVER_LETTER_AMOUNT";
    public static final String COVER_DETAILS = "COVER_DETAILS";
    private Context context;

    public SharedPref(Context context) {
        this.context = context;
    }

    // Get the user info shared preferences instance
    private static SharedPreferences getUserSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each put is committed at once. Several setters called in a row therefore make several
     * separate disk writes.
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The stored long comes back boxed, and 0 comes back when the key is missing. A key written as
     * a String makes SharedPreferences throw ClassCastException here.
     */
    public Long getLong(String key) {
        SharedPreferences pref = getUserSharedPreferences(context);
        return pref.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        SharedPreferences pref = getUserSharedPreferences(context);
        boolean checkBoolean = pref.getBoolean(key, false);
        return checkBoolean;
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null for a missing key, not an empty string.
     */
    public String getString(String key) {
        SharedPreferences pref = getUserSharedPreferences(context);
        return pref.getString(key, null);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key and a stored 0 both read as 0, so callers cannot tell them apart.
     */
    public int getInt(String key) {
        SharedPreferences pref = getUserSharedPreferences(context);
        return pref.getInt(key, 0);
    }


    /**
     * Stores the text unchanged. Only valid JSON for the class later passed to getObject can be
     * read back.
     */
    public void setObject(String key, String value) {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Gson builds an instance of cls from the stored JSON and returns null when the key is absent.
     * The caller must cast the result.
     */
    public Object getObject(String key, Class<?> cls) {
        SharedPreferences pref = getUserSharedPreferences(context);
        String json = pref.getString(key, null);
        Gson gson = new Gson();
        Object result = gson.fromJson(json, cls);
        return result;
    }

    /**
     * Removes every key in the file, not only the constants declared above.
     */
    public void clearPref() {
        SharedPreferences.Editor editor = getUserSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }
}
