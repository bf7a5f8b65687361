/*
 * Runs a four-step wizard that creates a ride-sharing ad. initApp builds the step fragments and
 * registers on the default EventBus. onEvent then copies each validated step's values into fields
 * and pushes the ad type and road infos forward to later fragments. When the stepper completes,
 * callRideSharingAd sends those fields to the service as either a regular or a punctual ad. The
 * callback reports the outcome and closes the screen on success.
 */
package com.is.android.views.ads.create;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.PaymentMode;
import com.is.android.model.CreateAdResponse;
import com.is.android.model.POI;
import com.is.android.model.RoadInfos;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Create ad main activity
 */
public class CreateAdStepperActivity extends StepperActivity {
	/**
	 * Intent keys for optional start and end places; initApp keeps each value only when it is a
	 * POI, and steps can read them back through getFromExtra and getToExtra.
	 */
	public static final String EXTRA_FROM = "EXTRA_FROM";
	public static final String EXTRA_TO = "EXTRA_TO";

	/**
	 * Shared default bus; the register call in initApp and the unregister call in onDestroy must
	 * stay paired so a destroyed activity never receives events.
	 */
	private EventBus bus = EventBus.getDefault();

	// Replication from AdEvent
	private String typeAd, tripType, schedulesText, communityId, paymentMode, comment;
	private String options;
	/**
	 * Filled by step 3 events and sent to the service only for ONEWAY and ROUNDTRIP trips.
	 */
	private String departureDateMin, departureDateMax, arrivalDateMin, arrivalDateMax;
	/**
	 * from and to come from step 2 events, while extra_from and extra_to come only from the
	 * launching intent.
	 */
	private POI from, to, extra_from, extra_to;
	private int price;

	/**
	 * Fragment references are kept so onEvent can hand values from one step to the steps that
	 * follow it.
	 */
	private CreateAdChooseRideSharingTypeFragment chooseRideSharingType;
	private CreateAdStepDepartureArrivalFragment chooseDepartureArrival;
	private CreateAdSchedulesStepFragment schedulesStep;
	private CreateAdFinalStepFragment optionsStep;

	@Override
	protected void initToolbar(Toolbar tb) {
		Tools.configureToolbar(this, R.id.toolbar, R.string.createad);
	}

	@Override
	public void initApp(Bundle savedInstanceState) {

		// A missing extra is null, which fails instanceof, so extra_from stays null in that case.
		if (getIntent().getParcelableExtra(EXTRA_FROM) instanceof POI) {
			extra_from = getIntent().getParcelableExtra(EXTRA_FROM);
		}

		if (getIntent().getParcelableExtra(EXTRA_TO) instanceof POI) {
			extra_to = getIntent().getParcelableExtra(EXTRA_TO);
		}

		// List order is step order; onEvent treats index 1 as ad type, 2 as places and road infos,
		// 3 as schedules and 4 as price and payment, matching this sequence.
		List<StepperFragment> stepperFragments = new ArrayList<>();

		chooseRideSharingType = new CreateAdChooseRideSharingTypeFragment();
		chooseDepartureArrival = new CreateAdStepDepartureArrivalFragment();
		schedulesStep = new CreateAdSchedulesStepFragment();
		optionsStep = new CreateAdFinalStepFragment();

		stepperFragments.add(chooseRideSharingType);
		stepperFragments.add(chooseDepartureArrival);
		stepperFragments.add(schedulesStep);
		stepperFragments.add(optionsStep);

		setFragment(stepperFragments);

		// Registered only after the fragments exist, because onEvent writes into
		// chooseDepartureArrival and optionsStep.
		bus.register(this);

		init();
	}

	@Override
	public void onDestroy() {
		bus.unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers each posted AdEvent here; only VALID actions are handled, and indexes
	 * outside 1 to 4 are ignored. Revalidating a step overwrites the values it set before.
	 */
	public void onEvent(AdEvent event) {
		int current = event.getIndex();
		switch (event.getAction()) {
			case VALID:
				switch (current) {
					case 1:
						typeAd = event.getAdType();
						// The type is forwarded at once so the places step and the final step have
						// it before they are shown.
						chooseDepartureArrival.setTypeAd(typeAd);
						optionsStep.setTypeAd(typeAd);
						break;
					case 2:
						from = event.getFrom();
						to = event.getTo();
						RoadInfos roadInfos = event.getRoadInfos();
						// Road infos are not stored in this activity, only passed on to the final
						// step.
						optionsStep.setRoadInfos(roadInfos);
						options = event.getOptions();
						break;
					case 3:
						schedulesText = event.getCalendar();
						departureDateMin = event.getOutwardDateMin();
						departureDateMax = event.getOutwardDateMax();
						arrivalDateMin = event.getReturnDateMin();
						arrivalDateMax = event.getReturnDateMax();
						tripType = event.getTripType();
						break;
					case 4:
						price = event.getPrice();
						communityId = event.getCommunityId();
						// The payment mode enum is turned into its string form here, and that
						// string is what the service call sends.
						paymentMode = PaymentMode.toString(event.getPaymentMode());
						comment = event.getComment();
						break;
				}
				break;
			default:
		}
	}

	private void callRideSharingAd() {
		Tools.hideKeyboard(this);
		// The dialog is shown before the login check, so each path must dismiss it: the callback
		// after a request, or the else branch below.
		final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.attempt_create_ad), true);
		if (Contents.get().getUserManager().userLogged()) {
			long idUser = Contents.get().getUserManager().getUser().getId();
			// REGULAR sends the schedules text, while ONEWAY and ROUNDTRIP send the outward and
			// return date windows instead.
			switch (tripType) {
				case "REGULAR":
					Contents.get().getInstantService()
							.createRegularAd("C", typeAd, idUser, tripType,
									schedulesText, Tools.getIdPlaceForWS(from), Tools.getIdPlaceForWS(to),
									price, paymentMode, communityId, comment, options,
									buildCallback(dialog));
					break;
				case "ONEWAY":
				case "ROUNDTRIP":
					Contents.get().getInstantService()
							.createPonctualAd("C", typeAd, idUser, tripType,
									departureDateMin, departureDateMax, arrivalDateMin, arrivalDateMax, Tools.getIdPlaceForWS(from),
									Tools.getIdPlaceForWS(to), price, paymentMode, communityId, comment, options,
									buildCallback(dialog));
					break;
			}
		} else {
			dialog.dismiss();
			Tools.toast(this, getString(R.string.ad_creation_not_connected_warning));
		}

	}

	/**
	 * The server answers through errorcode, where "0" means created. Any other code shows the
	 * response's message appended to a generic error. Transport failures go to failure() without a
	 * server message.
	 */
	private Callback<CreateAdResponse> buildCallback(final ProgressDialog dialog) {
		return new Callback<CreateAdResponse>() {
			@Override
			public void success(CreateAdResponse createAdResponse, Response response) {
				switch (createAdResponse.getErrorcode()) {
					case "0":
						Tools.toast(CreateAdStepperActivity.this, getString(R.string.ad_created));
						Logger.print("success " + createAdResponse);
						// The dialog is dismissed and the activity finished 1000 ms after the
						// success toast, not immediately.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								finish();
							}
						}, 1000);
						break;
					default:
						dialog.dismiss();
						Tools.toast(CreateAdStepperActivity.this, getString(R.string.ad_creation_error) + " : " + createAdResponse.getErrormessagefr());
						break;
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dialog.dismiss();
				Tools.toast(CreateAdStepperActivity.this, getString(R.string.ad_creation_error));
				Logger.print("error " + error);
			}
		};


	}

	/**
	 * Finishing the last step is what triggers submission.
	 */
	@Override
	public void onStepperCompleted() {
		callRideSharingAd();
	}

	/**
	 * Returns null when the intent carried no POI under EXTRA_FROM, and likewise getToExtra for
	 * EXTRA_TO.
	 */
	public POI getFromExtra() {
		return extra_from;
	}

	public POI getToExtra() {
		return extra_to;
	}
}
