package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

/**
 * STAND-IN, not the real SDK class: the old Play services Places API (play-services-places) is not
 * served in any version, so this holds only what EditCompanyLocationMap uses of
 * com.google.android.gms.location.places.ui.PlacePicker: reading the place a picker returned.
 * Nothing here starts a picker, so no result ever carries a place and getPlace answers null.
 */
public class PlacePicker {
    public static Place getPlace(Intent intent, Context context) {
        return null;
    }
}
