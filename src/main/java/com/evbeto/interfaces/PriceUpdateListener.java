/*
 * Lets one component tell another of a new price, delivered as a String.
 */
package com.evbeto.interfaces;

public interface PriceUpdateListener {
    public void onPriceUpdate(String price);
}
