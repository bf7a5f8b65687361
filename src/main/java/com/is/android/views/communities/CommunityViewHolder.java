/*
 * Binds one community to a card row with its name and image, loaded through Picasso. It works out
 * whether the logged-in user already belongs to that community; if so it shows the check mark.
 * Tapping the card of a non-open community the user lacks starts CommunityValidationActivity for a
 * result.
 */
package com.is.android.views.communities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.squareup.picasso.Picasso;

public class CommunityViewHolder extends RecyclerView.ViewHolder{

    public final CardView comCard;
    public final TextView comText;
    public final ImageView comImg;
    private final ImageView checkButton;


    public CommunityViewHolder(View itemView) {
        super(itemView);
        comCard = (CardView) itemView.findViewById(R.id.card_community_view);
        comText = (TextView) itemView.findViewById(R.id.card_community_txt);
        comImg = (ImageView) itemView.findViewById(R.id.card_community_img);
        checkButton = (ImageView)itemView.findViewById(R.id.check_button);
    }

    public void bind(final Community ce){

        comText.setText(ce.getName());
        Picasso.with(comImg.getContext()).load(ce.getImageUrl()).into(comImg);
        // The check short-circuits: no user manager or no logged-in user gives false before
        // getUser is called.
        final boolean userHasCommunity = Contents.get().getUserManager() != null && Contents.get().getUserManager().userLogged() && Contents.get().getUserManager().getUser().hasCommunity(ce.getId());

        comCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open communities and ones the user already has do nothing on tap. The context
                // must be an Activity, since the result comes back to it under CODE_REQUEST.
                if (!ce.getMembershipRule().equals("OPEN") && !userHasCommunity) {
                    Intent i = new Intent(v.getContext(), CommunityValidationActivity.class);
                    i.putExtra(CommunityValidationActivity.COMMUNITY_ID, ce.getId());
                    i.putExtra(CommunityValidationActivity.COMMUNITY_NAME, ce.getName());
                    i.putExtra(CommunityValidationActivity.MEMBER_SHIP_RULE, ce.getMembershipRule());
                    ((Activity) v.getContext()).startActivityForResult(i, CommunityValidationActivity.CODE_REQUEST);
                }
            }
        });



        if(userHasCommunity) {
           checkButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not it
            // shows.
            checkButton.setVisibility(View.INVISIBLE);

        }
    }

}
