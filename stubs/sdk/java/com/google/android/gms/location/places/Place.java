package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * STAND-IN, not the real SDK class: the old Play services Places API (play-services-places) is not
 * served in any version, so this holds only what EditCompanyLocationMap uses of
 * com.google.android.gms.location.places.Place: a picked place's position.
 */
public interface Place {
    LatLng getLatLng();
}
