/*
 * Hosts the form for adding a vehicle to the signed-in user's account. onCreate reads the intent
 * extras, lays out the screen and wires the form's button to callWSVehicule. That method shows a
 * blocking progress dialog and lets the form validate its fields. It then builds a
 * UserUpdateRequest from the form's Vehicle and sends it with the current user's email. Each
 * outcome dismisses the dialog and reports through a toast, and a successful answer closes the
 * activity shortly afterwards.
 */
package com.is.android.views.user.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.User;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;
import com.is.android.ws.request.UserUpdateRequest;

import java.net.HttpURLConnection;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserVehiculeUpdateActivity extends BaseActivity {

    /**
     * Intent extra key under which a vehicle in JSON form may be passed to this screen.
     */
    public static final String JSON_VEHICLE = "intent_json_vehicle";

    private UserVehiculeUpdateView vehicleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (getIntent() != null) {
            readExtras(getIntent());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_updatevehicule_activity);

        Tools.configureToolbar(this, R.id.toolbar, R.string.addnewvehicle);
        vehicleView = (UserVehiculeUpdateView) findViewById(R.id.vehicleView);

        vehicleView.setListenerOnButton(new View.OnClickListener() {
            @Override
                   public void onClick(View v) {
                // The message resource is shown in the progress dialog while the request runs, and
                // the string is shown as a toast after success.
                callWSVehicule(R.string.attempt_create_vehicle,getString(R.string.user_vehicle_added));
            }
        });

    }

    private void callWSVehicule(int idMessageDialog, final String messageSucceded) {
        // The dialog is indeterminate and appears before validation, so the invalid branch below
        // must dismiss it as well.
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getResources().getString(idMessageDialog), true);

        // validParameters shows its own toast when the model field is empty, so this method adds
        // no message when validation fails.
        if (vehicleView.validParameters()) {
            User me = Contents.get().getUserManager().getUser();
            UserUpdateRequest userUpdateRequest = new UserUpdateRequest();
            userUpdateRequest.setVehicle(vehicleView.getVehicle());

            // The request body carries only the vehicle built from the form; the user is
            // identified by the email passed alongside it.
            Contents.get().getUserService().addNewVehicle(me.getEmail(),userUpdateRequest, new ResponseCallback() {
                @Override
                public void success(Response response) {
                    // HTTP_OK and any other status not listed below close the screen after the
                    // success toast; HTTP_UNAUTHORIZED, HTTP_FORBIDDEN and HTTP_NOT_FOUND show the
                    // server's reason and keep the form open for another try.
                    switch (response.getStatus()) {
                        default:
                        case HttpURLConnection.HTTP_OK:
                            dialog.dismiss();
                            Tools.toast(getApplicationContext(), messageSucceded);
                            // finish is delayed by 800 ms through a Handler on the current thread,
                            // so the success toast appears while the activity is still open.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 800);

                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                        case HttpURLConnection.HTTP_FORBIDDEN:
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            dialog.dismiss();
                            Tools.toast(getApplicationContext(), getString(R.string.error) + " (" + response.getReason() + ")");
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // Network and conversion failures end here, and the error's string form is
                    // appended to the generic error text.
                    Tools.toast(getApplicationContext(), getString(R.string.error) + " (" + error + ")");
                }
            });

        } else {
            dialog.dismiss();
        }
    }


    private void readExtras(Intent intent) {
        String jsonVehicle = null;

        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                jsonVehicle = extras.getString(JSON_VEHICLE, null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
