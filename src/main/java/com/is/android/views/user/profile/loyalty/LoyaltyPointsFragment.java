package com.is.android.views.user.profile.loyalty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.user.UserLoyalty;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile tab with the loyalty points of the logged user. The points kept locally show at once and
 * are replaced by the server's count when it arrives.
 */
public class LoyaltyPointsFragment extends Fragment {

    private TextView pointsText;
    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loyalty_points_fragment, container, false);
        pointsText = (TextView) rootView.findViewById(R.id.points);
        progressBar = rootView.findViewById(R.id.progressBar);

        showPoints(Contents.get().getUserManager().getLoyaltyPoints());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchPoints();
    }

    private void fetchPoints() {
        if (!Contents.get().getUserManager().userLogged()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Contents.get().getUserService().getLoyaltyPoints(Contents.get().getUserManager().getUser().getEmail(),
                new Callback<UserLoyalty>() {
                    @Override
                    public void success(UserLoyalty userLoyalty, Response response) {
                        Contents.get().getUserManager().setLoyaltyPoints(userLoyalty);
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            showPoints(userLoyalty.points);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showPoints(int points) {
        pointsText.setText(Integer.toString(points));
    }
}
