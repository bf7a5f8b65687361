/*
 * A toggle button view that shows a mode icon and marks its checked state by showing or hiding a
 * divider view. A click flips checked, updates the divider, then forwards to an optional listener;
 * setChecked updates without calling it. A ripple effect is added on creation, and the icon gets a
 * fixed centered size only when the four-argument constructor gave a non-zero width.
 */
package com.is.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.tools.Tools;

public class IconModeSchedulesLayout extends LinearLayout {

	private boolean checked;
	private ImageView button;
	private int iconWidth;
	private int iconHeight;

	private static final OnClickListener NO_OP_CLICK_LISTENER = new OnClickListener(){
		@Override
		public void onClick(View view){

		}
	};

	/**
	 * Starts as a no-op so the click handler can call it without a null check; a null passed to
	 * the constructor keeps this default.
	 */
	private OnClickListener onClickListener = NO_OP_CLICK_LISTENER;

	private View divider;

	public IconModeSchedulesLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public IconModeSchedulesLayout(Context context, OnClickListener onClickListener, int iconWidth, int iconHeight){
		super(context);

		setIconDimensions(iconWidth, iconHeight);

		init();

		if (onClickListener != null) {
			this.onClickListener = onClickListener;
		}
	}

	public IconModeSchedulesLayout(Context context){
		super(context);
		init();
	}

	private void setIconDimensions(int iconWidth, int iconHeight){
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	public boolean isChecked(){
		return checked;
	}

	public void setChecked(boolean checked){
		this.checked = checked;

		update();
	}

	public void setImageDrawable(Drawable drawable){
		button.setImageDrawable(drawable);
		onImageSet();
	}

	public void setImageIcon(int resourceId){
		button.setImageResource(resourceId);
		onImageSet();
	}

	private void onImageSet(){
		// A width of 0, the default in the constructors without dimensions, leaves the icon sized
		// by the inflated layout.
		if (iconWidth != 0){
			setSize(button);
		}
	}

	private void setSize(ImageView imageView){

		LayoutParams lp = new LayoutParams(iconWidth, iconHeight);

		// Centering places the fixed-size icon in the middle of this vertical layout instead of at
		// its start.
		lp.gravity = Gravity.CENTER;

		imageView.setLayoutParams(lp);

		imageView.requestLayout();
	}

	private void update(){

		changeStatusMode(checked);
	}

	private void init(){

		inflate(getContext(), R.layout.icon_mode_schedule_layout, this);
		setOrientation(LinearLayout.VERTICAL);

		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				// State is flipped and the divider updated before the outside listener runs, so a
				// listener reading isChecked sees the new value.
				checked = !checked;
				update();
				onClickListener.onClick(view);
			}
		});

		Tools.addRippleEffectToView(getContext(), this);

		button = (ImageView) findViewById(R.id.button);
		divider = findViewById(R.id.divider);
	}

	private void changeStatusMode(boolean active){

			// INVISIBLE rather than GONE keeps the divider's space, so toggling does not shift the
			// layout.
			divider.setVisibility(active ? View.VISIBLE : View.INVISIBLE);

	}

	//The mode of the button
	private Modes mode;

	public Modes getMode(){
		return mode;
	}

	public void setMode(Modes mode){
		this.mode = mode;
	}

}
