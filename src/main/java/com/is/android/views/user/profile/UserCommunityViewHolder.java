/*
 * Binds one community to the image and two text views of a community card: the constructor looks
 * the views up once, and bindView can then be called with each Community to fill them, loading the
 * image from its URL through Picasso.
 */
package com.is.android.views.user.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.views.communities.Community;
import com.squareup.picasso.Picasso;

public class UserCommunityViewHolder {

    private ImageView image;
    private TextView name;
    private TextView description;

    public UserCommunityViewHolder(View cardCommunity) {
        image = (ImageView) cardCommunity.findViewById(R.id.communityImage);
        name = (TextView) cardCommunity.findViewById(R.id.communityName);
        description = (TextView) cardCommunity.findViewById(R.id.communityDescription);
    }

    public void bindView(Community community) {
        Picasso.with(image.getContext()).load(community.getImageUrl()).into(image);
        name.setText(community.getName());
        description.setText("-");
    }

}
