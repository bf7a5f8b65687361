/*
 * Clickable text-and-divider row that flips a checked flag on each click, colours text and divider
 * with the primary colour when checked and dark grey when not, then notifies every registered
 * Togglable. The flag starts false and has no setter, so only clicks change it.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;

import java.util.ArrayList;

public class ToggleTextView extends RelativeLayout {

    private TextView textView;
    private View divider;
    private boolean checked;
    private ArrayList<Togglable> togglables;

    public ToggleTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Listeners run in insertion order; adding the same one twice makes it toggle twice per click.
     */
    public void addTooglable(Togglable togglable){
        togglables.add(togglable);
    }

    public ToggleTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToggleTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.hour_toggle_textview, this);
        textView = (TextView) findViewById(R.id.textView);
        divider = findViewById(R.id.divider);

        checked = false;

        // The click listener is set before togglables exists; this works because the list is only
        // read in onClick, after init has returned.
        listeners(context);

        togglables = new ArrayList<>();
    }

    private void listeners(final Context context) {

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checked = !checked;

                if (checked) {
                    textView.setTextColor(context.getResources().getColor(R.color.networkPrimaryColor));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.networkPrimaryColor));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark_light));
                }

                // Togglables receive no state; checked is already updated here, so they can read
                // isChecked.
                for(Togglable togglable : togglables){
                    togglable.toogle();
                }
            }
        });
    }

    public interface Togglable {
        void toogle();
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean isChecked() {
        return checked;
    }
}
