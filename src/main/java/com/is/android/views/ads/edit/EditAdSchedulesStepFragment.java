/*
 * Extends the schedules step for editing. For a DRIVER ad without road infos, it first fetches a
 * car journey for the ad's route, stores the road infos on EditAdStepperActivity, and then asks
 * the stepper to go next again. The step advances only once road infos exist.
 */
package com.is.android.views.ads.edit;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.model.Journeys;
import com.is.android.model.RoadInfos;
import com.is.android.tools.Tools;
import com.is.android.utils.JourneyOptionsDef;
import com.is.android.utils.Logger;
import com.is.android.views.ads.create.CreateAdSchedulesStepFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handle schedules edition in edit ad flow
 */
public class EditAdSchedulesStepFragment extends CreateAdSchedulesStepFragment {

	@Override
	public boolean onNextButton() {
		// Returning false blocks the step; after a successful fetch the callback stores road infos
		// and calls onNextButtonClicked, and with them set this check passes.
		if (ad.getType().equals("DRIVER") && getRoadInfos() == null) {
			callWSJourneyCarWithTollCost();
			return false;
		}
		return super.onNextButton();
	}

	/**
	 * Returns null when hosted outside EditAdStepperActivity, so a DRIVER ad would then fetch on
	 * every next press.
	 */
	private RoadInfos getRoadInfos() {
		return !(getActivity() instanceof EditAdStepperActivity) ? null :
				((EditAdStepperActivity) getActivity()).getRoadInfos();
	}

	/**
	 * Does nothing when the host is not an EditAdStepperActivity.
	 */
	private void setRoadInfos(RoadInfos roadInfos) {
		if (getActivity() instanceof EditAdStepperActivity) {
			((EditAdStepperActivity) getActivity()).setRoadInfos(roadInfos);
		}
	}

	private void callWSJourneyCarWithTollCost() {
		final ProgressDialog dialog =
				ProgressDialog.show(getActivity(), "", getString(R.string.ad_creation_itinerary_compute), true);

		// Toll avoidance follows the ad's own setting.
		Contents.get().getInstantServicev3().getJourneysCar(Tools.getIdPlaceForWS(ad.getFrom()),
				Tools.getIdPlaceForWS(ad.getTo()), JourneyOptionsDef.isAvoidingTolls(ad.isAvoidingTolls()),
				getCallback(dialog));
	}

	@NonNull
	private Callback<Journeys> getCallback(final ProgressDialog dialog) {
		return new Callback<Journeys>() {
			@Override
			public void success(Journeys journeys, Response response) {
				dialog.dismiss();

				// On error code 0 with at least one journey, road infos come from the first path
				// of the first journey. Zero journeys closes the dialog without advancing or
				// showing a message.
				switch (journeys.getErrorcode().intValue()) {
					case 0:
						if (journeys.getJourneycount() > 0) {
							setRoadInfos(journeys.getJourneys().get(0).getPaths().get(0).getRoadinfos());
							if (getActivity() instanceof StepperActivity) {
								((StepperActivity) getActivity()).onNextButtonClicked();
							}
						}
						break;
					default:
						// isAdded guards getActivity and getString, which need an attached
						// fragment when the response arrives late.
						if (isAdded())
							Tools.toast(getActivity(), getString(R.string.ad_creation_road_options_error));
						break;
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.printWarning("error " + error.getMessage());
				dialog.dismiss();
				if (isAdded())
					Tools.toast(getActivity(), getString(R.string.ad_creation_road_options_error));
			}
		};
	}
}
