/*
 * Turns a list of SelectDesignationPL items into a JSON array string of objects with Sr and Value
 * keys.
 */
package com.evbeto.common;

import com.evbeto.model.SelectDesignationPL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartJsonUtils {
        /**
         * Each item's Sr and Name become Sr and Value. An empty list gives "[]", a JSONException
         * returns null, and a null list throws.
         */
        public static String toJSon(ArrayList<SelectDesignationPL> arrayList)
        {
            try
            {
                JSONObject jsonObj = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for(SelectDesignationPL local : arrayList)
                {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("Sr", local.Sr);
                    jsonItem.put("Value", local.Name);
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
