/*
 * Turns a list of SelectLanguagesPL items into a JSON array string with one object per language.
 */
package com.evbeto.common;

import com.evbeto.model.SelectLanguagesPL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LangaugeJsonUtils {
        /**
         * Each object carries Sr, Value taken from Name, and Ability taken from IsRead. An empty
         * list gives "[]", a JSONException returns null, and a null list throws.
         */
        public static String toJSon(ArrayList<SelectLanguagesPL> arrayList)
        {

            try
            {
                JSONObject jsonObj = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for(SelectLanguagesPL local : arrayList)
                {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("Sr",local.Sr);
                    jsonItem.put("Value",local.Name);
                    jsonItem.put("Ability",local.IsRead);
                    jsonArray.put(jsonItem);
                }
                return jsonArray.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return null;
        }
}
