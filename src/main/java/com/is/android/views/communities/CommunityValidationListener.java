package com.is.android.views.communities;

/**
 * Steps of the community validation, reported by its fragments to the hosting activity.
 */
public interface CommunityValidationListener {

    void onMailValid(String email);

    void onCodeValid();

    void onSkipValidation();
}
