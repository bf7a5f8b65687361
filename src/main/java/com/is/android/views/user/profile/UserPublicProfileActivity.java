/*
 * Activity showing another user's public profile: rating cover, vehicle and preferences.
 * createIntent stores the user's id as a long extra, and onCreate reads it and hides the three
 * views behind a progress bar. Each onResume fetches the user and reveals the views on success.
 */
package com.is.android.views.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.User;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserPublicProfileActivity extends BaseActivity {

    /**
     * Extra key under which createIntent stores user.getId() as a long.
     */
    private static final String INTENT_USER_ID = "INTENT_USER_EMAIL";

    private UserRatingView userCover;
    private UserPreferencesView preferencesView;
    private UserVehicleView vehicleView;
    private View progressBar;

    /**
     * Stays 0 without extras, and Bundle.getLong also gives 0 when the key is missing; fetchUser
     * then sends 0.
     */
    private long userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_public_profile_activity);

        Tools.configureToolbar(this, R.id.toolbar);

        if(getIntent() != null && getIntent().getExtras() != null){
            userId = getIntent().getExtras().getLong(INTENT_USER_ID);
        }

        progressBar = findViewById(R.id.progressBar);
        // The progress bar shows while the three detail views stay INVISIBLE until fetchUser
        // succeeds.
        progressBar.setVisibility(View.VISIBLE);

        userCover = (UserRatingView) findViewById(R.id.user_rating_view);
        userCover.setVisibility(View.INVISIBLE);

        preferencesView = (UserPreferencesView) findViewById(R.id.infoPrefUser);
        preferencesView.setVisibility(View.INVISIBLE);

        vehicleView = (UserVehicleView) findViewById(R.id.vehicleView);
        vehicleView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, showing the progress bar each time.
        fetchUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returning;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button closes the activity.
                finish();
                returning = true;
                break;
            default:
                returning = super.onOptionsItemSelected(item);
                break;
        }
        return returning;
    }

    private void fetchUser() {
        progressBar.setVisibility(View.VISIBLE);
        // The id is sent as its decimal string through the same user lookup the tab activity calls
        // with an email.
        Contents.get().getUserService().user(Long.toString(userId), new retrofit.Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Each view is filled before being made visible, so none appears empty.
                progressBar.setVisibility(View.GONE);

                userCover.setUser(user);
                userCover.setVisibility(View.VISIBLE);
                userCover.enableDisplayPoint(false);

                vehicleView.setVehicle(user);
                vehicleView.setVisibility(View.VISIBLE);

                preferencesView.setPreferences(user);
                preferencesView.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                // The detail views stay INVISIBLE on failure; the toast appends the Retrofit
                // error's text.
                progressBar.setVisibility(View.GONE);
                Tools.toast(UserPublicProfileActivity.this, UserPublicProfileActivity.this.getString(R.string.user_profile_loading_error)+" "+error);
            }
        });
    }

   /*  Builds an intent to start the UserPublicProfile activity */

    public static Intent createIntent(Activity activity, User user){
        Intent intent = new Intent(activity, UserPublicProfileActivity.class);
        intent.putExtra(INTENT_USER_ID, user.getId());
        return intent;
    }
}
