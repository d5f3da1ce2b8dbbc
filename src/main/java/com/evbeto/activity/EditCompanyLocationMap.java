/*
 * Lets the user pick a company location on a map and returns it to the calling screen. A Google
 * API client connects to the fused location provider, and the camera centres on the last known fix
 * and then on each update until the user drags the map. Tapping Continue reverse-geocodes the
 * camera's resting centre on a background task and returns the address parts, coordinates and fix
 * accuracy as the activity result. A location-settings check follows the connect request; if the
 * settings need a fix, the system dialog is shown, and its result rebuilds the client after a
 * delay.
 */
package com.evbeto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evbeto.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as the client's connection and failure listener, the settings-result callback,
 * the map-ready and my-location-button listener, and the fused location listener.
 */
public class EditCompanyLocationMap extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, LocationListener {
    Toolbar toolbar;
    LinearLayout upButton;
    FloatingActionButton mylocation;
    /**
     * Latest device fix; 0,0 means no fix yet, and SetcurentlocationUser skips that pair.
     */
    double lat = 0.0,lng = 0.0;
    TextView save_location_btn,txtcontinue,txtaccuracy;
    boolean checkfirstlati =false;
    /**
     * Set only by a camera move that starts with a gesture and never cleared, so once the user
     * pans, updates stop moving the map for the rest of the screen's life.
     */
    boolean mapMovedByUser = false;
    /**
     * Holds the last position SetcurentlocationUser moved the camera to.
     */
    LatLng HAMBURG = new LatLng(0,0);
    private boolean mLocationPermissionGranted;
    private static final int DEFAULT_ZOOM = 17;
    private GoogleMap mMap;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    /**
     * Camera target at rest; this, not the device fix, is geocoded and returned, and it stays null
     * until the camera first goes idle.
     */
    LatLng latLngCurrent;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected static final int REQUEST_CHECK_SETTINGS = 111;
    protected static final int REQUEST_finish = 104;
    LocationRequest locationRequest;
    /**
     * Most recent device fix as a LatLng, the target of the floating location button.
     */
    LatLng firstlatLngCurrent;
    /**
     * The address parts start empty, so a lookup that finds nothing returns empty strings rather
     * than stale values.
     */
    String address = "";
    String locality = "";
    String country = "";
    String state = "";
    String pincode = "";
    /**
     * Shared progress dialog, shown around the settings dialog and the geocoding task.
     */
    ProgressDialog pg;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    RadioButton radiohome,radiowork;
    /**
     * METRES suffixes the on-screen accuracy; NOT_AVAILABLE replaces it when there is no fix.
     */
    private static final String METRES = " m", NOT_AVAILABLE = "N/A";
    /**
     * Kept so the delayed client rebuild in onActivityResult can pass it on.
     */
    Bundle savedInstanceState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState=savedInstanceState;
        setContentView(R.layout.activity_retailerlocation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtaccuracy = (TextView)findViewById(R.id.txtaccuracy);
        upButton=(LinearLayout)findViewById(R.id.upButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mylocation = (FloatingActionButton) findViewById(R.id.mylocation);
        txtcontinue = (TextView)findViewById(R.id.txtcontinue);
        setSupportActionBar(toolbar);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Builds the idle listener now, because onMapReady registers this field and would register
        // null if it had not been built yet.
        configureCameraIdle();
        pg = new ProgressDialog(EditCompanyLocationMap.this);
        pg.setMessage("Please Wait...");
        // Back hides the dialog instead of cancelling it; returning true consumes every key, so
        // other keys do nothing while the dialog is up.
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(pg != null)
                    {
                        pg.hide();
                    }
                }
                return true;
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Order matters: buildLocationSettingsRequest reads mLocationRequest, so
        // createLocationRequest must come first. connect() returns before the connection exists,
        // and any exception here is swallowed.
        try {
            updateValuesFromBundle(savedInstanceState);
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettingsRequest();
            mGoogleApiClient.connect();
            this.settingsrequest();
        }catch (Exception e){}
        mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until the first fix has set firstlatLngCurrent.
                if(firstlatLngCurrent != null)
                {
                    lat = firstlatLngCurrent.latitude;
                    lng = firstlatLngCurrent.longitude;
                    // Recentres even after the user panned; mapMovedByUser stays true, so later
                    // updates still leave the camera alone.
                    SetcurentlocationUser(lat,lng);
                    txtaccuracy.setText("Accuracy: "+getAccuracyAsString());
                }
            }
        });
        txtcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Getlocationlist().execute("");
                showProgressDialog();
            }
        });
    }
    /**
     * Asks for high-accuracy updates every 10 s, never faster than 5 s. Only fine permission
     * starts them, while onConnected also accepts coarse, so with coarse alone the screen keeps
     * just the one last-known fix.
     */
    private void startLocationUpdates() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000); // 5 secs
        if (checkPermission())

            LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    private boolean checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the full-screen place search; its result arrives in onActivityResult under
     * REQUEST_CODE_AUTOCOMPLETE. A repairable Play Services error shows that service's own error
     * dialog.
     */
    private void openAutocompleteActivity() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(
                    EditCompanyLocationMap.this);
            // Start the Intent by requesting a result, identified by a request code.
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);

        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three request codes are checked independently, so a code matches at most one block.
        if (REQUEST_CODE_AUTOCOMPLETE == requestCode) {
            // Check that the result was from the autocomplete widget.
            try {
                // Any exception while reading the picked place is logged, and the camera stays
                // where it was.
                Place place = PlacePicker.getPlace(data, EditCompanyLocationMap.this);
                LatLng latLng = place.getLatLng();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                LatLng HAMBURG = new LatLng(latitude, longitude);
                // This move is not a gesture, so it leaves mapMovedByUser unchanged and a later
                // location update can pull the camera back; the idle listener records the new
                // centre.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(HAMBURG, DEFAULT_ZOOM));
            }catch (Exception e){e.printStackTrace();}

        }
        // Runs for any result code of the settings dialog started in settingsrequest. After 11000
        // ms, unless the screen is closing, it hides the progress dialog shown before that request,
        // lets the old client go with its updates, then builds a new client that fetches a fix and
        // starts them again.
        if (REQUEST_CHECK_SETTINGS == requestCode) {
            try {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (isFinishing()) {
                                return;
                            }
                            hideProgressDialog();
                            updateValuesFromBundle(savedInstanceState);
                            mGoogleApiClient.disconnect();
                            mCurrentLocation = null;
                            buildGoogleApiClient();
                            createLocationRequest();
                            buildLocationSettingsRequest();
                            mGoogleApiClient.connect();
                            settingsrequest();
                        }catch (Exception e){}
                    }
                }, 11000);
            }catch (Exception e){}
        }
        // A screen started with REQUEST_finish that returns OK closes this one with OK as well,
        // without forwarding any data.
        if (requestCode == REQUEST_finish) {

            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
    public void SetcurentlocationUser(Double lat,Double lng){
        // Moves the camera to any position but 0,0, the empty fix. mMap.clear() removes any markers
        // or shapes before the move.
        if (lat != 0 || lng != 0) {
            mMap.clear();
            // For example lat 0, lng 12.5 still moves the camera, since only the pair 0,0 is
            // skipped.
            HAMBURG = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(HAMBURG, DEFAULT_ZOOM));
            // Snaps to zoom 17, then runs a 2000 ms zoom animation to the same level, which ends
            // in an idle event that refreshes latLngCurrent.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 2000, null);
        }
    }
    /**
     * The listener fires each time the camera stops, after gestures, moveCamera calls and
     * animations alike, and stores the target that Continue later geocodes.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                latLngCurrent = mMap.getCameraPosition().target;
                if(mCurrentLocation != null) {
                    double cLat = latLngCurrent.latitude;
                    double cLng = latLngCurrent.longitude;
                }
            }
        };

    }
    private void showProgressDialog() {
        if(pg != null) {
            pg.show();
        }
    }

    /**
     * pg is created in onCreate before anything can call this. hide() keeps the dialog so it can
     * be shown again, and onDestroy dismisses it.
     */
    private void hideProgressDialog() {
        if (pg.isShowing()) {
            pg.hide();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pg != null){
            pg.dismiss();
        }
        // Location updates end with the screen.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }
    private void updateValuesFromBundle(Bundle savedInstanceState) {
    }
    /**
     * Each call replaces mGoogleApiClient with a new, unconnected client; the caller must call
     * connect().
     */
    protected synchronized void buildGoogleApiClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }catch (Exception e){}
    }
    protected void createLocationRequest() {
        try {
            // This request only feeds the settings request built next; live updates use the
            // separate locationRequest.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }catch (Exception e){}
    }
    protected void buildLocationSettingsRequest() {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            mLocationSettingsRequest = builder.build();
        }catch (Exception e){}
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * A settings result delivered here starts a fresh check through settingsrequest, whose
     * anonymous callback handles that check's result.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        settingsrequest();

    }
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Runs only while there is no fix yet. Either permission allows reading the cached
            // fix, and updates start only when that fix exists, so with no cached fix the map
            // waits for another connection.
            if (mCurrentLocation == null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mCurrentLocation != null) {
                        lat = mCurrentLocation.getLatitude();
                        lng = mCurrentLocation.getLongitude();
                        float accuracy = mCurrentLocation.getAccuracy();
                        txtaccuracy.setText("Accuracy: "+getAccuracyAsString());
                        firstlatLngCurrent = new LatLng(lat, lng);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstlatLngCurrent, DEFAULT_ZOOM));
                        // The map's own button is hidden because the floating button does the same
                        // job.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        startLocationUpdates();
                    }
                }
            }
        }catch (Exception e){}
    }
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            // Each update recentres the camera until the user pans the map, so a spot the user
            // panned to stays for Continue.
            if (!mapMovedByUser) {
                SetcurentlocationUser(lat,lng);
            }
            // Stored after the recentre and before the text update, so the accuracy shown belongs
            // to this fix.
            mCurrentLocation = location;
            txtaccuracy.setText("Accuracy: "+getAccuracyAsString());
            firstlatLngCurrent = new LatLng(lat, lng);
        }
    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only gesture moves mark the map as user-moved; moves made by this class's own
                // camera calls do not.
                if (reason == REASON_GESTURE) {
                    mapMovedByUser = true;
                }
            }
        });
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        updateLocationUI();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Returns early until onMapReady has set mMap. With mLocationPermissionGranted false, the
     * field's default, the blue dot and the button are turned off and mCurrentLocation is cleared;
     * a SecurityException from the enable call is ignored.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mCurrentLocation = null;

            }
        } catch (SecurityException e)  {

        }
    }
    /**
     * Checks the device settings against a high-accuracy request with 10 s and 5 s intervals;
     * setAlwaysShow(true) asks for the resolution dialog. SUCCESS does nothing,
     * RESOLUTION_REQUIRED shows the progress dialog and then the system dialog, and other status
     * codes are ignored.
     */
    public void settingsrequest(){
        try {

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                showProgressDialog();
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(EditCompanyLocationMap.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }catch (Exception e){}
    }
    /**
     * Geocodes latLngCurrent off the main thread, writing the shared address fields; onPostExecute
     * then builds the result on the main thread.
     */
    private class Getlocationlist extends AsyncTask<String, Void, String> {

        StringBuilder  stringBuilder = new StringBuilder();

        protected String doInBackground(String... params) {
            try {
                // With no idle event yet, nothing is geocoded, and onPostExecute only hides the
                // dialog without returning a result.
                if (latLngCurrent != null) {
                    Geocoder geocoder = new Geocoder(EditCompanyLocationMap.this);
                    // Asks for at most one address; a failed lookup is logged and the address
                    // fields keep their earlier values.
                    List<Address> list = geocoder.getFromLocation(latLngCurrent.latitude, latLngCurrent.longitude, 1);


                    if (list != null && list.size() > 0) {
                        Address found = list.get(0);
                        address = found.getAddressLine(0);
                        locality = found.getLocality();
                        country = found.getCountryName();
                        state = found.getAdminArea();
                        pincode = found.getPostalCode();
                        // Only the postal code is replaced with "" when missing; the other parts
                        // are stored as the geocoder returns them.
                        if (pincode == null) {
                            pincode = "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The builder is never appended to, so this is an empty string, and onPostExecute
            // ignores it.
            return stringBuilder.toString();
        }
        protected void onPostExecute(String response) {
            try {
                hideProgressDialog();
                // The screen finishes only when latLngCurrent is set, so the caller always
                // receives coordinates with an OK result.
                if (latLngCurrent != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Address", address);
                    returnIntent.putExtra("locality", locality);
                    returnIntent.putExtra("country", country);
                    returnIntent.putExtra("state", state);
                    returnIntent.putExtra("pincode", pincode);
                    // Coordinates go out as strings, for example 19.076 becomes "19.076".
                    returnIntent.putExtra("latitude", "" + latLngCurrent.latitude);
                    returnIntent.putExtra("longitude", "" + latLngCurrent.longitude);
                    // Whole metres: an accuracy of 12.7 becomes "12", and with no fix the value is
                    // "N/A".
                    returnIntent.putExtra("Accuracy", ""+  getAccuracyAsStringwithoutM());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns 0 when there is no fix, so callers cannot tell a missing fix from a perfect one.
     */
    public float getAccuracy() {
        if (this.mCurrentLocation != null)
            return this.mCurrentLocation.getAccuracy();
        else
            return 0;
    }
    public String getAccuracyAsStringwithoutM() {
        if (this.mCurrentLocation != null)
            return String.valueOf((int)this.mCurrentLocation.getAccuracy());
        else
            return NOT_AVAILABLE;
    }
    /**
     * An accuracy of 12.7 becomes "12.7 m"; with no fix the text is "N/A".
     */
    public String getAccuracyAsString() {
        if (this.mCurrentLocation != null)
            return String.valueOf(this.mCurrentLocation.getAccuracy()) + METRES;
        else
            return NOT_AVAILABLE;
    }

}
