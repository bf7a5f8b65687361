/*
 * Reads a ride-sharing ad from a JSON string extra and pre-fills an editable message with its
 * route and the current user's name, email and phone. Tapping send posts that text as a manual
 * contact request for the ad. A progress dialog covers the request; success closes the activity,
 * and failure shows a toast with the error.
 */
package com.is.android.views.ads.request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingManualRequestAd;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activité pour envoyer une demande de contact manuelle pour une annonce.
 *
 */
public class AdManualRequestActivity extends BaseActivity {


    /**
     * Extra key whose value is the ad serialized as JSON, which readExtras parses with the shared
     * mapper.
     */
    public static final String INTENT_AD = "intent_ad";
    private RideSharingAd ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad is parsed before the layout is built, because the lines below dereference ad and
        // its endpoints.
        readExtras(getIntent());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_manual_request_activity);
        Tools.configureToolbar(this,R.id.toolbar );
        // The user's name, email and phone fill the message template, so a signed-in user is
        // expected.
        User user = Contents.get().getUserManager().getUser();

        final TextView messageView = (TextView) findViewById(R.id.messageText);

        // The route label is "departure - arrival", built from each endpoint's address string.
        String travel = ad.getFrom().getAddressString() + " - " + ad.getTo().getAddressString();
        messageView.setText(getString(R.string.ad_manual_reply_message,travel,
                user.getName(), user.getEmail(), user.getPhone()));

        final TextView sendButton = (TextView) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indeterminate dialog with an empty title, shown while the request runs and
                // dismissed in both callbacks.
                final ProgressDialog dialog = ProgressDialog.show(AdManualRequestActivity.this, "",
                        getString(R.string.pending_send_request), true);
                dialog.show();

                // The message is read at click time, so the user's edits to the prefilled text are
                // what gets sent.
                Contents.get().getInstantService().sendRideSharingManualRequest("C", ad.getId(),
                        new RideSharingManualRequestAd(messageView.getText().toString()), new Callback<Response>() {
                            @Override
                            public void success(Response response, Response response2) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                dialog.dismiss();
                                Tools.toast(AdManualRequestActivity.this, getString(R.string.error) + " " +
                                        retrofitError);
                            }
                        });
            }
        });
    }


    /**
     * Lecture des extras
     *
     * @param intent
     *            intent
     */
    private void readExtras(Intent intent) {
        // A missing intent or missing extras leaves ad null; a JSON parse error is logged rather
        // than thrown.
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                try {
                    ad = JsonMapper.INSTANCE.mapper().readValue(b.getString(INTENT_AD),
                            RideSharingAd.class);
                } catch (IOException e) {
                    Logger.printWarning("Failed to read extras", e);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed;

        switch (item.getItemId()) {
            // The toolbar's home button closes the activity; other items go to the parent.
            case android.R.id.home:
                finish();
                eventConsumed = true;
                break;

            default:
                eventConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return eventConsumed;
    }

}
