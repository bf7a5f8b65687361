/*
 * Shows a user's round avatar and alias, with a setter that changes the alias text colour. Both
 * setUser overloads do the same work, one from a User and one from a raw alias and image URL. A
 * non-empty URL is loaded through Picasso with a circle transformation and the default user
 * drawable as the error fallback. Otherwise that default drawable itself is loaded with the same
 * transformation.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.User;
import com.is.android.tools.StringTools;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class UserView extends RelativeLayout {
    public UserView(Context context) {
        super(context);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.user_view, this);
    }

    public void setUserTextColor(int color) {
        ((TextView) findViewById(R.id.user_nom)).setTextColor(color);
    }

    public void setUser(User user) {
        ImageView userPhoto = (ImageView) findViewById(R.id.user_photo);
        if (StringTools.isNotEmpty(user.getImageUrl())) {
            // NO_CACHE makes Picasso skip its disk cache and fetch from the network, so a changed
            // profile photo appears even when the URL stays the same.
            Picasso.with(getContext()).load(user.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userPhoto);
        } else {
            Picasso.with(getContext()).load(R.drawable.ic_user_image).networkPolicy(NetworkPolicy.NO_CACHE).transform(new CircleTransformation()).into(userPhoto);
        }
        ((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());
    }

    public void setUser(String userAlias,String userImageUrl) {
        ImageView userPhoto = (ImageView) findViewById(R.id.user_photo);
        // Same logic as the User overload: an empty URL goes straight to the default drawable.
        if (StringTools.isNotEmpty(userImageUrl)) {
            Picasso.with(getContext()).load(userImageUrl).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userPhoto);
        } else {
            Picasso.with(getContext()).load(R.drawable.ic_user_image).networkPolicy(NetworkPolicy.NO_CACHE).transform(new CircleTransformation()).into(userPhoto);
        }
        ((TextView) findViewById(R.id.user_nom)).setText(userAlias);
        ((TextView) findViewById(R.id.user_nom)).setText(userAlias);

    }
}
