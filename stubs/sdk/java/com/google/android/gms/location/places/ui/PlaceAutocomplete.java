package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * STAND-IN, not the real SDK class: the old Play services Places API (play-services-places) is not
 * served in any version, so this holds only what EditCompanyLocationMap uses of
 * com.google.android.gms.location.places.ui.PlaceAutocomplete: the full-screen mode and the
 * IntentBuilder. No place search exists here, so build() reports the Places service as not
 * available, which the caller already handles.
 */
public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;

    public static class IntentBuilder {
        public IntentBuilder(int mode) {
            // the mode only chose the look of the search screen, which does not exist here
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
