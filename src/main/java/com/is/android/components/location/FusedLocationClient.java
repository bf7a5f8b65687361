package com.is.android.components.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.utils.Logger;
import com.is.android.utils.PermissionsUtils;
import com.is.android.views.generic.BaseActivity;

public class FusedLocationClient implements ResultCallback<LocationSettingsResult>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
   public static final String LBM_EVENT_LOCATION_UPDATE = "LBM_EVENT_LOCATION_UPDATE";
   public static final String INTENT_FILTER_LOCATION_UPDATE = "INTENT_FILTER_LOCATION_UPDATE";
   public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
   public static final int LOCATION_FREQUENCY_TWO_MIN = 2 * 60 * 1000; //2 min
   public static final int FAST_LOCATION_FREQUENCY_TEN_SEC = 10000; //10 sec
   public static final int SMALLEST_METERS = 100;
   public static final int REQUEST_CODE_PERMISSION  = 15;
   public static final int REQUEST_CODE_APP_SETTING  = 16;
   public static final int REQUEST_CHECK_SETTINGS = 17;

   private BaseActivity context;

   /**
    * Provides the entry point to Google Play services.
    */
   protected GoogleApiClient mGoogleApiClient;


   /**
    * Location request configuration.
    */
   private LocationRequest mLocationRequest;
   private LocationManager locationManager;
   private String rationaleAppSettings;

   /**
    * Instance creation for the current class
    */
   public static FusedLocationClient newInstance(BaseActivity context)
   {
      return new FusedLocationClient(context);
   }

   /**
    * Constructor for the class
    * initialises location manager and the api client configuration
    */
   public FusedLocationClient(BaseActivity context)
   {
      this.context = context;
      this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

      buildGoogleApiClient();
   }

   /**
    * API client initialiser
    */
   private synchronized void buildGoogleApiClient()
   {
      mGoogleApiClient = new GoogleApiClient.Builder(this.context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();

      configDefaultRequestLocationUpdate();
   }

   /**
    * Creates the location request with the default configuration
    */
   private void configDefaultRequestLocationUpdate()
   {
      // High accuracy with a nominal interval of 120000 ms. Updates are still accepted as often as
      // every 10000 ms when other requests produce them.
      mLocationRequest = new LocationRequest()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(LOCATION_FREQUENCY_TWO_MIN)
            .setFastestInterval(FAST_LOCATION_FREQUENCY_TEN_SEC);
   }

   /**
    * Get the last known location from fusedlocation api, if not returned from fused location then returns from native location api
    */
   public Location getLastKnownLocation()
   {
      Location location = null;

      //if permissions are not granted, skip location check
      if (isLocationPermissionMissing())
      {
         return location;
      }

      boolean providerFound = false;
      try
      {
         // Throws while the client is not yet connected, and can return null. In both cases the
         // LocationManager lookup below is used.
         location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
         if (location != null)
         {
            providerFound = true;
            return location;
         }
      }
      catch (Exception e)
      {
         Crashlytics.logException(e);
      }
      finally
      {

         // finally also runs after the return above. providerFound keeps the fallback from running
         // when the fused location was found.
         if (!providerFound)
         {
            try
            {
               // With enabledOnly false, a disabled provider may be chosen. A null provider name
               // makes getLastKnownLocation throw IllegalArgumentException, which leaves location
               // null.
               location = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
            }
            catch (IllegalArgumentException e)
            {
               Crashlytics.logException(e);
            }
         }
      }

      return location;
   }

   /**
    * utility method for the checking the permissions
    *
    * @return true if neither fine nor coarse location permission is granted
    */
   private boolean isLocationPermissionMissing()
   {
      return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
   }

   @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
   private void requestLocationUpdates()
   {
      Logger.print("FUSED LOCATION - requestLocationUpdates");
      try
      {
         com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
      }
      catch (SecurityException e)
      {
      }
      catch (Exception e)
      {
         Crashlytics.logException(e);
      }
   }

   public void startLocationUpdates()
   {
      // connect() is asynchronous, so the first call usually leaves the client unconnected here,
      // and updates are then requested from onConnected. If the client is already connected,
      // updates are requested directly.
      mGoogleApiClient.connect();

      if (mGoogleApiClient.isConnected())
      {
         try
         {
            requestLocationUpdates();
         }
         catch (SecurityException e)
         {
         }
      }
   }

   public void stopLocationUpdates()
   {
      // When the client is still connecting, the pending connection is cancelled so onConnected
      // does not request updates later.
      if (mGoogleApiClient != null)
      {
         if (mGoogleApiClient.isConnected())
         {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
         }
         mGoogleApiClient.disconnect();
      }
   }

   @Override
   public void onConnected(Bundle bundle)
   {
      // Provides a simple way of getting a device's location and is well suited for
      // applications that do not require a fine-grained location and that do not need location
      // updates. Gets the best and most recent location currently available, which may be null
      // in rare cases when a location is not available.
      try
      {
         // Broadcasts the cached fix right away, so listeners need not wait for the first
         // scheduled update.
         Location mLastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
         if (mLastLocation != null)
         {
            broadcastLocation(mLastLocation);
         }
         requestLocationUpdates();
      }
      catch (SecurityException se)
      {
         Crashlytics.logException(se);
      }
   }

   @Override
   public void onConnectionSuspended(int cause)
   {
      // The connection to Google Play services was lost for some reason. We call connect() to
      // attempt to re-establish the connection.
      if (mGoogleApiClient != null)
      {
         // After reconnecting, onConnected runs again and re-requests updates.
         mGoogleApiClient.connect();
      }
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult)
   {
      // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
      // onConnectionFailed.
      Logger.print("FUSED LOCATION - onConnectionFailed ");
   }


   @Override
   public void onLocationChanged(Location location)
   {
      broadcastLocation(location);
   }

   /**
    * A null location is dropped. Local broadcast reaches only in-process receivers registered for
    * INTENT_FILTER_LOCATION_UPDATE; the Location travels under the LBM_EVENT_LOCATION_UPDATE key.
    */
   private void broadcastLocation(Location location)
   {
      if (location != null)
      {
         Intent intent = new Intent(INTENT_FILTER_LOCATION_UPDATE);
         intent.putExtra(LBM_EVENT_LOCATION_UPDATE, location);
         LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
   }

   /**
    * When the object is collected, updates are removed and the client is disconnected if it is
    * still connected.
    */
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      stopLocationUpdates();
   }

   /**
    * Checks FINE location only and returns true only if it is already granted. Otherwise it starts
    * an asynchronous prompt and returns false; the answer reaches the activity under
    * REQUEST_CODE_PERMISSION (15).
    */
   public static boolean checkLocationPermissions(final BaseActivity activity)
   {
      boolean granted  = false;
      final String rationalePermissionMessage = activity.getString(R.string.main_request_location_permission_message);
      int hasPermission = ContextCompat.checkSelfPermission(activity, LOCATION_PERMISSION);
      if (hasPermission != PackageManager.PERMISSION_GRANTED)
      {
         if (ActivityCompat.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSION))
         {
            // The listener passed here finishes the activity.
            PermissionsUtils.showRationale(activity, LOCATION_PERMISSION, REQUEST_CODE_PERMISSION, rationalePermissionMessage, new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  activity.finish();
               }
            });
         }
         else
         {
            // Location permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[] {LOCATION_PERMISSION}, REQUEST_CODE_PERMISSION);
         }
      }
      else
      {
         granted  = true;
      }

      return granted;
   }


   @Override
   public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
   {
      TripParameter parameter = Contents.get().getTripParameters();
      final Status status = locationSettingsResult.getStatus();
      locationSettingsResult.getLocationSettingsStates();

      switch (status.getStatusCode())
      {
         case LocationSettingsStatusCodes.SUCCESS:
            // Refreshes the "my position" point only when trip parameters exist and contain one.
            if (parameter != null && parameter.containsMyPositionPoi())
            {
               // All location settings are satisfied. The client can initialize location requests here.
               parameter.updateMyPositionIfExists();
            }

            break;
         case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
            try
            {
               // Show the dialog by calling startResolutionForResult(), and check the result  in onActivityResult().
               status.startResolutionForResult(context, REQUEST_CHECK_SETTINGS);
            }
            catch (IntentSender.SendIntentException e)
            {
            }
            break;
         // Settings cannot be changed from here; the position point is still refreshed with
         // whatever location is available.
         case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            Logger.print("SETTINGS_CHANGE_UNAVAILABLE");
            if (parameter != null && parameter.containsMyPositionPoi())
            {
               parameter.updateMyPositionIfExists();
            }

            break;
      }
   }


   public class LocationUpdate
   {

   }
}
