/*
 * Requests proximities for the location held in Contents and passes the outcome to the attached
 * view. getAroundMePoints reads the network id, latitude and longitude from that shared state, so
 * it needs attachView first and a location set in Contents.
 */
package com.is.android.views.aroundmev3;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.model.Proximities;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BasePresenter;

import hugo.weaving.DebugLog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AroundMeV3Presenter implements BasePresenter<AroundMeV3MVP.View>
{

	private AroundMeV3MVP.View aroundMeView;

	@Override
	public void onStart()
	{

	}

	@DebugLog
	public void getAroundMePoints()
	{
		// Outside the bounds no request is made and the view only gets userNotInBounds.
		if (Contents.get().inBounds())
		{
			// Loading is shown before the asynchronous call; showProximities or showError then
			// reports the outcome through the Retrofit callback.
			aroundMeView.showLoading();

			Contents.get()
			       .getInstantServicev3()
			       .getProximities(Contents.get().getNetwork().getId(), Contents.get().getLocation().getLatitude(), Contents.get().getLocation().getLongitude(), 0.0, Tools.scholar(ISApp.getAppContext()), new Callback<Proximities>()
			       {

				       @Override
				       public void success(Proximities proximities, Response response)
				       {
					       aroundMeView.showProximities(proximities);
				       }

				       @Override
				       public void failure(RetrofitError error)
				       {
					       aroundMeView.showError();
				       }
			       });

		}
		else
		{
			aroundMeView.userNotInBounds();
		}

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void attachView(AroundMeV3MVP.View view)
	{
		// Must run before getAroundMePoints, which dereferences this view on every path.
		aroundMeView = view;
	}
}
