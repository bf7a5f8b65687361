/*
 * Fills the user header ("cover") view on the home screen. The public setUserPanel picks one of
 * three states: the AIX network header, a logged-in user panel, or a hidden cover. The user panel
 * shows name, photo, rating, loyalty points and wallet. Every helper looks up its child views
 * inside the same userCover. The loyalty and wallet helpers start asynchronous requests whose
 * callbacks write into those views later.
 */
package com.is.android.views.home.ridesharing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.RatingBar;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.RatingUser;
import com.is.android.model.User;
import com.is.android.model.Wallet;
import com.is.android.model.user.UserLoyalty;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.profile.UserProfileTabActivity;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeUserViewHolder {
    private View userCover;

    public HomeUserViewHolder(View usercover) {
        userCover = usercover;
    }

    /**
     * Both views are hidden first and shown again only for a non-null user that hasRating, so a
     * user with no rating leaves both GONE. The count label is the count followed by " avis"; for
     * example, a count of 12 gives "12 avis".
     */
    private void ratingUser(User me) {
        RatingBar ratingBar = (RatingBar) userCover.findViewById(R.id.user_ratingbar);
        TextView nbRatingView = (TextView) userCover.findViewById(R.id.user_nb_rating);
        nbRatingView.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        if (me != null && me.hasRating()) {
            RatingUser rate = me.getRatingUser();
            ratingBar.setScore(rate.getRate());
            nbRatingView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            nbRatingView.setText(rate.getCount() + " avis");
        }
    }

    /**
     * Shows the cover on a white background, makes the normal user header INVISIBLE and shows the
     * AIX header. Tapping the logo opens the app with the given package id if it is installed.
     * Otherwise it tries the store through a market: URI and falls back to the web store page when
     * no activity can handle that URI.
     */
    private void headerAixEnPce() {
        userCover.setVisibility(View.VISIBLE);
        userCover.findViewById(R.id.user_header).setVisibility(View.INVISIBLE);
        userCover.setBackgroundColor(userCover.getResources().getColor(android.R.color.white));
        userCover.findViewById(R.id.specific_aix_header2).setVisibility(View.VISIBLE);
        Picasso.with(userCover.getContext()).load(R.drawable.logo_header_aix_vectorized).into((ImageView) userCover.findViewById(R.id.imgSpecificAix));
        userCover.findViewById(R.id.imgSpecificAix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isPackageInstalled("fr.archriss.aixmobile.app", userCover.getContext())) {
                    Tools.openApp(userCover.getContext(), "fr.archriss.aixmobile.app");
                } else {
                    try {
                        userCover.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "fr.archriss.aixmobile.app")));
                    } catch (ActivityNotFoundException anfe) {
                        userCover.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "fr.archriss.aixmobile.app")));
                    }
                }
            }
        });
    }

    /**
     * Runs only when the network enables loyalty points. The label is first filled from the value
     * cached in the user manager. If the manager asks for a fetch, the response later overwrites
     * the label, or sets "0" on failure, and stores the result (noPoints on failure) in the cache.
     */
    private void loyaltyPointsUser(final User user) {
        final View pointsContainer = userCover.findViewById(R.id.pointsContainer);
        final TextView pointsTextView = (TextView) userCover.findViewById(R.id.points);

        if (Contents.get().getNetwork().enableLoyaltyPoints()) {

            if (Contents.get().getUserManager().needToFetchLoyaltyPoints()) {
                Contents.get().getUserService().getLoyaltyPoints(user.getEmail(), new Callback<UserLoyalty>() {
                    @Override
                    public void success(UserLoyalty userLoyalty, Response response) {
                        pointsTextView.setText(Integer.toString(userLoyalty.points));
                        Contents.get().getUserManager().setLoyaltyPoints(userLoyalty);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pointsTextView.setText("0");
                        Contents.get().getUserManager().setLoyaltyPoints(UserLoyalty.noPoints());
                    }
                });

            }

            // This runs right after the request is started and before its callback, so the cached
            // value is shown until the response arrives.
            pointsTextView.setText(Integer.toString(Contents.get().getUserManager().getLoyaltyPoints()));
            pointsContainer.setVisibility(View.VISIBLE);
        } else {
            pointsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null wallet hides the label; otherwise the amount is formatted as a price in EUR by
     * Tools.getPrice.
     */
    private void configureWallet(Wallet wallet) {
        TextView walletLabel = (TextView) userCover.findViewById(R.id.walletPrice);

        if(wallet == null){
            walletLabel.setVisibility(View.GONE);
        }
        else{
            String walletAmount = Tools.getPrice("EUR", wallet.amount);

            walletLabel.setText(walletAmount);
            walletLabel.setVisibility(View.VISIBLE);
        }

    }
    /**
     * When the network disables the wallet, no request is made and the label keeps whatever state
     * it had.
     */
    private void fetchWallet(User user) {

        if (Contents.get().getNetwork().enableWallet()) {
            Contents.get().getUserService().getWallet(user.getEmail(), new Callback<Wallet>() {
                @Override
                public void success(Wallet wallet, Response response) {
                    configureWallet(wallet);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request is treated like a null wallet, which hides the label.
                    configureWallet(null);
                }
            });
        }


    }
    /**
     * Gives the header the network's dark color and hides the AIX header. The photo is loaded only
     * for a non-empty URL, bypassing Picasso's cache, cropped to a circle and replaced by
     * ic_user_image on error. Otherwise the ImageView keeps its earlier content. Tapping the
     * header opens the profile screen.
     */
    private void setUserPanel(User me) {
        userCover.setVisibility(View.VISIBLE);
        userCover.findViewById(R.id.user_header).setBackgroundColor(Contents.get().darkColor());
        userCover.findViewById(R.id.specific_aix_header2).setVisibility(View.INVISIBLE);
        userCover.findViewById(R.id.user_header).setVisibility(View.VISIBLE);
        ((TextView) userCover.findViewById(R.id.user_nom)).setText(me.getName());
        ImageView userphoto = (ImageView) userCover.findViewById(R.id.user_photo);
        if (StringTools.isNotEmpty(me.getImageUrl())) {
            Picasso.with(userCover.getContext()).load(me.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userphoto);
        }
        ratingUser(me);
        loyaltyPointsUser(me);
        fetchWallet(me);

        userCover.findViewById(R.id.user_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(userCover.getContext(), UserProfileTabActivity.class);
                // The profile screen opens only from a BaseActivity host; any other context makes
                // the click a no-op. Results come back with request code USER_PROFILE_CODE.
                if (userCover.getContext() instanceof BaseActivity) {
                    ((BaseActivity) userCover.getContext()).startActivityForResult(i, MainInstantSystem.USER_PROFILE_CODE);
                }
            }
        });
    }

    public void setUserPanel() {

        // With a null cover, nothing happens.
        if (userCover != null) {
            // The header's click listener is cleared first, so the AIX and hidden states do not
            // keep the profile click from an earlier logged-in state.
            userCover.findViewById(R.id.user_header).setOnClickListener(null);

            userCover.setBackgroundColor(Contents.get().darkColor());

            // Network AIX always gets the special header, whether or not a user is logged in.
            if (Parameters.getNetwork(userCover.getContext()) == NetworkIds.AIX) {
                headerAixEnPce();
            } else if (Contents.get().getUserManager() != null && Contents.get().getUserManager().userLogged()) {
                User me = Contents.get().getUserManager().getUser();
                setUserPanel(me);
            } else
                userCover.setVisibility(View.GONE);
        }
    }
}
