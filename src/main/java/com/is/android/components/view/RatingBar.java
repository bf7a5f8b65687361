package com.is.android.components.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * Read-only star rating showing a user's average score out of five.
 */
public class RatingBar extends AppCompatRatingBar {

    public static final int MAX_SCORE = 5;

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumStars(MAX_SCORE);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /**
     * Shows score, rounded to the nearest half star.
     */
    public void setScore(float score) {
        setRating(score);
    }
}
