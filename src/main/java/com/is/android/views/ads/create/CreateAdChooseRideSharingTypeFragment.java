/*
 * First step of the ad-creation stepper, where the user picks DRIVER or PASSENGER. Tapping either
 * view stores the choice and swaps which of the two is visible; a simulated click pre-selects the
 * driver choice when the view is built. onNextButton either posts a VALID AdEvent carrying the
 * type on the default EventBus or, for a driver without a vehicle, opens a dialog offering to add
 * one. Returning from that vehicle screen refetches the user, and the next press checks the
 * refreshed data.
 */
package com.is.android.views.ads.create;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.model.User;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.user.profile.UserVehiculeUpdateActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateAdChooseRideSharingTypeFragment extends StepperFragment {


    private EventBus bus;
    /**
     * Holds "DRIVER" or "PASSENGER"; it is set before onNextButton can run because of the click in
     * onCreateView.
     */
    private String typeAd;

    public CreateAdChooseRideSharingTypeFragment() {
        bus = EventBus.getDefault();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_ad_choose_ridesharingtype_fragment, container, false);
        int alphaColor = getActivity().getResources().getColor(R.color.black_alpha);
        final View driver = rootView.findViewById(R.id.driver);
        final View passenger = rootView.findViewById(R.id.passenger);

        driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view hides and the other appears, so one tap alternates between the
                // two choices.
                typeAd = "DRIVER";
                driver.setVisibility(View.INVISIBLE);
                passenger.setVisibility(View.VISIBLE);
            }
        });

        passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeAd = "PASSENGER";
                driver.setVisibility(View.VISIBLE);
                passenger.setVisibility(View.INVISIBLE);
            }
        });

        // Makes DRIVER the default and leaves only the passenger view visible.
        driver.performClick();

        return rootView;
    }

    /**
     * False when nobody is logged in, so a logged-out driver is always sent to the vehicle dialog.
     */
    private boolean validVehicle() {
        boolean valid = false;
        if (Contents.get().getUserManager().userLogged()) {
            User me = Contents.get().getUserManager().getUser();
            valid = me.hasVehicle();
        }
        return valid;
    }

    @Override
    public boolean onNextButton() {
        boolean posted;
        // Returning false keeps the stepper on this step; the choice is checked again on the next
        // press.
        if (typeAd.equals("DRIVER") && !validVehicle()) {
            dialogCreateVehicle();
            posted = false;
        } else {
            // Posted on the default bus with the chosen type; returning true lets the stepper
            // advance.
            AdEvent newEvent = new AdEvent(1);
            newEvent.setAdType(typeAd);
            newEvent.setAction(AdEvent.Action.VALID);
            bus.post(newEvent);
            posted = true;
        }

        return posted;
    }


    private void hideParentButtonBar() {
        // Only acts when hosted by a StepperActivity; any other host is left as is.
        if (getActivity() instanceof StepperActivity) {
            ((StepperActivity) getActivity()).hideButtonBar();
        }
    }

    private void showParentButtonBar() {

        if (getActivity() instanceof StepperActivity) {
            ((StepperActivity) getActivity()).showButtonBar();
        }

    }


    private void dialogCreateVehicle() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getString(R.string.ad_creation_no_car_error));
        alert.setPositiveButton(getString(R.string.addnewvehicle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Request code 1500 is the one matched in onActivityResult.
                startActivityForResult(new Intent(getActivity(), UserVehiculeUpdateActivity.class), 1500);
            }
        });
        alert.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alert.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Any result code triggers the refresh, including a cancelled vehicle screen.
        if (requestCode == 1500) {
            callWSMe();
        }
    }

    private void callWSMe() {
        // Uses the stored user's email to ask the user service for a fresh copy.
        User me = Contents.get().getUserManager().getUser();

        Contents.get().getUserService().user(me.getEmail(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                setUser(user);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.print("error me " + error);
                // On failure the stored user stays unchanged and a toast is shown.
                Tools.toast(getActivity(), getString(R.string.user_profile_loading_error));
            }
        });
    }

    public void setUser(User user) {
        // The refreshed user replaces the stored one, and RedrawMainMenuEvent lets the main menu
        // pick up the change.
        Contents.get().getUserManager().setUser(user);
        EventBus.getDefault().post(new RedrawMainMenuEvent());
    }


}
