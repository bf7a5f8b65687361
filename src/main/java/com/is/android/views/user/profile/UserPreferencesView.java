/*
 * Compound view that shows a user's smoking preference as a disabled spinner plus a matching icon.
 * Each constructor inflates the layout and wires the spinner through init, so the fields are set
 * before setPreferences is called. setPreferences picks the spinner entry and icon from the User
 * and then locks the spinner.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.User;

public class UserPreferencesView extends RelativeLayout {

    private ImageView smokeIcon;
    private Spinner prefSmokeUser;


    public UserPreferencesView(Context context) {
        super(context);
        init(context);
    }

    public UserPreferencesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserPreferencesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates user_preferences_view into this layout, tints the title with the network's first
     * color and fills the spinner with the pref_smoke_user strings, whose order must match the
     * indices setPreferences selects.
     */
    private void init(Context context) {
        inflate(context, R.layout.user_preferences_view, this);

        int primary = Contents.get().getNetwork().getFirstColor();

        TextView title = (TextView)findViewById(R.id.title_preferences);
        title.setTextColor(primary);

        prefSmokeUser = (Spinner)findViewById(R.id.prefSmokeUser);
        smokeIcon = (ImageView) findViewById(R.id.ic_smoke);

        ArrayAdapter<String> prefSmokeUserAdapter = new ArrayAdapter<>(getContext(), R.layout.user_preferences_spinner_textview);
        prefSmokeUserAdapter.addAll(getContext().getResources().getStringArray(R.array.pref_smoke_user));
        prefSmokeUser.setAdapter(prefSmokeUserAdapter);
    }

    /**
     * Defaults to index 1 with the no-smoking icon, and switches to index 0 with the
     * smoke-available icon only when preferences exist and accept smokers; a User with null
     * preferences keeps the default.
     */
    public void setPreferences(User user) {

        prefSmokeUser.setSelection(1);
        smokeIcon.setImageResource(R.drawable.ic_no_smoking);

        if (user.getPreferences() != null) {
            if (!user.getPreferences().isAcceptSmokers()) {
                prefSmokeUser.setSelection(1);
                smokeIcon.setImageResource(R.drawable.ic_no_smoking);
            } else {
                prefSmokeUser.setSelection(0);
                smokeIcon.setImageResource(R.drawable.ic_smoke_available);
            }
        }

        // Display only: the spinner can't be changed here
        prefSmokeUser.setEnabled(false);
        prefSmokeUser.setClickable(false);
        prefSmokeUser.setBackgroundColor(Color.WHITE);

    }
}
