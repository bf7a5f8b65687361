/*
 * The constructor adds a hidden full-width TextView to the container once. show cancels any
 * pending hide and running fade, then fades the text in and posts the delayed hide. hide fades out
 * and sets GONE only when that fade ends.
 */
package com.is.android.components.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;

/**
 * A one-line banner placed in a container of the screen. show() slides a message in, and it
 * leaves by itself after a few seconds or when tapped. A newer message replaces the one shown
 * and restarts the delay.
 */
public class MessageBar {

    public static final long DISPLAY_DURATION_MS = 4000;
    private static final long ANIMATION_DURATION_MS = 300;
    private static final int PADDING_DP = 16;

    private final TextView messageView;
    /**
     * One shared instance, so removeCallbacks in show and hide can cancel the hide posted earlier.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MessageBar(Activity activity, ViewGroup container) {
        messageView = new TextView(activity);
        int padding = (int) (PADDING_DP * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(ContextCompat.getColor(activity, R.color.snackbar_background));
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        container.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show(String message) {
        messageView.removeCallbacks(hideRunnable);
        messageView.animate().cancel();
        messageView.setText(message);
        // Only a hidden bar is reset to transparent and shifted up; one already visible, even mid
        // fade-out, animates back from its current state.
        if (messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setAlpha(0f);
            messageView.setTranslationY(-messageView.getResources().getDisplayMetrics().density * PADDING_DP);
        }
        // The delay below counts from now, so with a 300 ms fade the text stays fully shown for
        // about 3.7 seconds.
        messageView.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(null);
        messageView.postDelayed(hideRunnable, DISPLAY_DURATION_MS);
    }

    public void hide() {
        messageView.removeCallbacks(hideRunnable);
        // A bar still fading out is VISIBLE, so a second hide restarts the fade from its current
        // alpha.
        if (messageView.getVisibility() != View.VISIBLE) {
            return;
        }
        messageView.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Set only when the fade ends, so the bar stays visible while it fades.
                messageView.setVisibility(View.GONE);
            }
        });
    }
}
