/*
 * Hosts a map child fragment and a list child fragment and passes every presenter view update
 * (proximities, loading, error, out of bounds) to both. It owns a Play services location client
 * that connects in onStart and disconnects in onStop; once connected, startLocationUpdates tries
 * for a last known location from the fused API or the platform LocationManager and registers for
 * fused updates. Each fix is written to the Contents shared state, where the presenter reads it,
 * and updates are removed after each fix. Fine location permission is checked at view creation,
 * with the dialogs driven from onRequestPermissionsResult, and points are requested when the map
 * child reports its view is created.
 */
package com.is.android.views.aroundmev3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Proximities;
import com.is.android.tools.Tools;
import com.is.android.utils.PermissionsUtils;
import com.is.android.views.aroundmev3.list.AroundMeV3ListFragment;
import com.is.android.views.aroundmev3.map.AroundMeV3MapFragment;

import hugo.weaving.DebugLog;

public class AroundMeV3Fragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AroundMeV3MVP.View, AroundMeV3MapFragment.AroundMeV3MapFragmentListener
{

	/**
	 * Both rationale texts are loaded in onCreateView, while the fragment is attached, and read
	 * later by the permission dialogs.
	 */
	private String             rationalePermissionMessage;
	private String             rationaleAppSettingsMessage;
	private final int          REQUEST_CODE_LOCATION_PERMISSIONS = 200;
	private final int          REQUEST_PERMISSION_SETTING        = 125;
	private GoogleApiClient    googleApiClient;
	private LocationRequest    locationRequest;
	private LocationManager    locationManager;
	/**
	 * Latest location from either a fused update or a last-known lookup; startLocationUpdates
	 * checks it before asking again.
	 */
	private Location           lastKnownLocation;
	/**
	 * Gates startLocationUpdates and the restart in onResume; it turns false only when the
	 * asynchronous result of removeLocationUpdates arrives.
	 */
	private boolean            requestingLocationUpdates         = false;
	private LocationSettingsRequest locationSettingsRequest;

	private AroundMeV3MapFragment aroundMeMapFragment;
	private AroundMeV3ListFragment aroundMeListFragment;
	private AroundMeV3Presenter aroundMePresenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.aroundme_v3_fragment, container, false);
		rationalePermissionMessage = getString(R.string.request_location_permission_message);
		rationaleAppSettingsMessage = getString(R.string.trip_results_request_location_settings);
		return rootView;
	}

	/**
	 * Both children are committed before the presenter exists, so the view callbacks that forward
	 * to them never find them unset; the presenter is created before the permission check because
	 * a granted check calls its onStart.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initList();
		initMap();
		buildGoogleApiClient();
		createLocationRequest();
		buildLocationSettingsRequest();
		aroundMePresenter = new AroundMeV3Presenter();
		aroundMePresenter.attachView(this);
		checkPermissionsAndLocationsSettings();
	}

	@Override
	public void onMapFragmentViewCreated()
	{
		aroundMePresenter.getAroundMePoints();
	}

	private void initMap()
	{
		// commitNow runs the transaction synchronously, so the child is added before the listener
		// that routes onMapFragmentViewCreated back here is set.
		aroundMeMapFragment = AroundMeV3MapFragment.newInstance();
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.around_me_map_fragment_container, aroundMeMapFragment)
				.commitNow();
		aroundMeMapFragment.setCompletionListener(this);
	}

	private void initList()
	{
		aroundMeListFragment = AroundMeV3ListFragment.newInstance();
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.around_me_list_fragment_container, aroundMeListFragment)
				.commitNow();
	}

	/**
	 * Only builds the client with this fragment as connection and failure listener; connect
	 * happens in onStart. The LocationManager kept here serves the GPS check and the fallback
	 * lookup.
	 */
	protected synchronized void buildGoogleApiClient()
	{
		googleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(
				LocationServices.API).build();
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	}

	protected void createLocationRequest()
	{
		locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// 2 * 60 * 1000 = 120000 ms, a two-minute normal interval, while the fastest interval of
		// 10 * 1000 = 10000 ms lets fixes arrive as often as every 10 seconds.
		locationRequest.setInterval(2 * 60 * 1000);
		locationRequest.setFastestInterval(10 * 1000);
	}

	protected void buildLocationSettingsRequest()
	{
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);
		locationSettingsRequest = builder.build();
	}

	/**
	 * Calls the presenter only when permission is already held; otherwise the request flow returns
	 * through onRequestPermissionsResult, which calls this again after a grant.
	 */
	private void checkPermissionsAndLocationsSettings()
	{
		if (checkPermissions())
		{
			aroundMePresenter.onStart();
		}
	}

	/**
	 * Returns true only for a granted fine location permission. When it is missing, it either
	 * shows a rationale dialog or requests the permission directly, both with request code 15, and
	 * returns false so the caller waits for the result callback.
	 */
	private boolean checkPermissions()
	{
		boolean isGranted = false;
		int permissionState = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionState != PackageManager.PERMISSION_GRANTED)
		{
			boolean shouldProvideRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);
			if (shouldProvideRationale)
			{
				PermissionsUtils.showRationale(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION, 15, rationalePermissionMessage, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Tools.toast(getActivity(), getString(R.string.error_retreive_location));
					}
				});
			}
			else
			{
				requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 15);
			}
		}
		else
		{
			isGranted = true;
		}

		return isGranted;
	}

	/**
	 * Each view callback below passes the same call to the map child first and then the list
	 * child.
	 */
	@Override
	@DebugLog
	public void showProximities(Proximities proximities)
	{
		aroundMeMapFragment.showProximities(proximities);
		aroundMeListFragment.showProximities(proximities);
	}

	@Override
	@DebugLog
	public void userNotInBounds()
	{
		aroundMeMapFragment.userNotInBounds();
		aroundMeListFragment.userNotInBounds();
	}

	@Override
	public void showLoading()
	{
		aroundMeMapFragment.showLoading();
		aroundMeListFragment.showLoading();
	}

	@Override
	public void showError()
	{
		aroundMeMapFragment.showError();
		aroundMeListFragment.showError();
	}

	/**
	 * The flag is set before the call because startLocationUpdates does nothing while it is false.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle)
	{
		requestingLocationUpdates = true;
		startLocationUpdates();
	}

	/**
	 * A suspended connection is reconnected at once, which leads back to onConnected.
	 */
	@Override
	public void onConnectionSuspended(int i)
	{
		if (googleApiClient != null)
		{
			googleApiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{

	}

	@Override
	public void onStart()
	{
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// requestingLocationUpdates becomes true in onConnected and in the asynchronous result
		// callback of requestLocationUpdates.
		if (googleApiClient.isConnected() && requestingLocationUpdates) startLocationUpdates();
	}

	/**
	 * Updates are removed only on a connected client; when disconnected there is nothing
	 * registered to remove.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (googleApiClient.isConnected())
		{
			stopLocationUpdates();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		googleApiClient.disconnect();
	}

	/**
	 * Null fixes are ignored. A fix is stored both here and in Contents for the presenter, then
	 * updates are removed, so the flag drops to false and onResume won't restart them until a new
	 * connection calls onConnected.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		if (location != null)
		{
			lastKnownLocation = location;

			Contents.get().setLocation(location);

			aroundMePresenter.onStart();
			stopLocationUpdates();
		}
	}

	/**
	 * Does nothing without any location permission or while the flag is false. With a disconnected
	 * client it only connects and relies on onConnected to call back in; once connected it tries a
	 * cached or last known location, toasts when GPS is off or no location is found, and then
	 * registers for fused updates in every connected case.
	 */
	private void startLocationUpdates()
	{
		if (!isLocationPermissionMissing())
		{
			if (requestingLocationUpdates)
			{
				if (!googleApiClient.isConnected()) googleApiClient.connect();
				else
				{
					if (lastKnownLocation != null) aroundMePresenter.onStart();

					if (getLastKnownLocation()) aroundMePresenter.onStart();
					else
					{
						boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

						if (!isGpsEnabled) Tools.toast(getActivity(), getString(R.string.gps_not_enabled));
						else
						{
							if (getLastKnownLocation()) aroundMePresenter.onStart();
							else Tools.toast(getActivity(), getString(R.string.error_retreive_location));
						}
					}

					// This fragment is the listener, so fixes arrive in onLocationChanged; the
					// result callback sets the flag whatever the status holds.
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this).setResultCallback(
							new ResultCallback<Status>()
							{
								@Override
								public void onResult(Status status)
								{
									requestingLocationUpdates = true;
								}
							});
				}
			}

		}
	}

	/**
	 * Removal is asynchronous, so requestingLocationUpdates stays true until the result arrives.
	 */
	protected void stopLocationUpdates()
	{
		LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this).setResultCallback(new ResultCallback<Status>()
		{
			@Override
			public void onResult(@NonNull Status status)
			{
				requestingLocationUpdates = false;
			}
		});
	}

	/**
	 * Tries the fused last location first and, if that is null or throws, the platform last known
	 * location for the best provider. Exceptions are logged to Crashlytics and swallowed. Only a
	 * non-null result is stored in the field and in Contents, giving true.
	 */
	private boolean getLastKnownLocation()
	{
		boolean hasLocation = false;

		if (!isLocationPermissionMissing())
		{
			Location location = null;
			try
			{
				location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}

			if (location == null)
			{
				try
				{
					// enabledOnly is false, so the best provider may be a disabled one; a null
					// provider makes getLastKnownLocation throw IllegalArgumentException, which is
					// caught below.
					location = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
				}
				catch (IllegalArgumentException e)
				{
					Crashlytics.logException(e);
				}
			}

			if (location != null)
			{
				lastKnownLocation = location;

				Contents.get().setLocation(lastKnownLocation);

				hasLocation = true;
			}
		}

		return hasLocation;
	}

	// Returns true when neither fine nor coarse location permission is granted.
	private boolean isLocationPermissionMissing()
	{
		// Coarse permission alone counts as present here, while checkPermissions demands fine
		// location.
		return ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Only request code 15 is handled; a grant reruns the permission check, which then succeeds
	 * and starts the presenter.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case 15:
			{
				// An empty grantResults array, as when the request is cancelled, falls into the
				// denied branch.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					checkPermissionsAndLocationsSettings();
				}
				else
				{
					boolean showRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);

					// After a denial, a false rationale flag means the user chose not to be asked
					// again, so the settings dialog is shown with code 16 and the extra true
					// argument.
					if (!showRationale)
					{
						PermissionsUtils.showRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, 16, rationaleAppSettingsMessage, true, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Tools.toast(getActivity(), getString(R.string.error_retreive_location));
							}
						});
					}
					else
					{
						// When a rationale is still allowed, it is shown again only if the denied
						// permission was fine location; any other result just shows the error
						// toast.
						if (permissions.length > 0 && android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]))
						{
							PermissionsUtils.showRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, 15, rationalePermissionMessage, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Tools.toast(getActivity(), getString(R.string.error_retreive_location));
								}
							});
						}
						else
						{
							Tools.toast(getActivity(), getString(R.string.error_retreive_location));
						}
					}
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
