/*
 * A toggle button view that shows a mode icon on a rounded background. A click flips checked,
 * restyles the background, then forwards to an optional listener, while setChecked restyles
 * without calling the listener. Checked, the background is filled with a darkened network primary
 * color; unchecked, it is transparent with a 2 dp stroke of that color. Icon size is applied only
 * when the four-argument constructor gave a non-zero width.
 */
package com.is.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.ColorTools;
import com.is.android.tools.Tools;

public class IconModeLayout extends LinearLayout {

	private boolean checked;

	private int colorImagePressed;

	private int colorImageUnPressed;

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

	private View rootView;

	public IconModeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public IconModeLayout(Context context, OnClickListener onClickListener, int iconWidth, int iconHeight){
		super(context);

		setIconDimensions(iconWidth, iconHeight);

		init();

		if (onClickListener != null) {
			this.onClickListener = onClickListener;
		}
	}

	public IconModeLayout(Context context){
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
		imageView.setLayoutParams(lp);

		imageView.requestLayout();

		// Icons wider than tall get another rounded background and 4 dp padding on all sides; for
		// example 60x40 gets them, 40x40 does not.
		if (iconWidth > iconHeight) {
			rootView.setBackgroundResource(R.drawable.roundbottomtrip_corners);

			int dpValue = (int) Tools.convertDpToPixel(4, getContext());

			button.setPadding(dpValue, dpValue, dpValue, dpValue);
		}
	}

	private void update(){

		int colorImage = checked ? colorImagePressed : colorImageUnPressed;

		changeStatusMode(checked, colorImage, ColorTools.darken(getContext().getResources().getColor(R.color.networkPrimaryColor)));
	}

	private void init(){

		inflate(getContext(), R.layout.icon_mode_layout, this);
		setOrientation(LinearLayout.VERTICAL);

		// State is flipped and the view restyled before the outside listener runs, so a listener
		// reading isChecked sees the new value.
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				checked = !checked;
				update();
				onClickListener.onClick(view);
			}
		});

		colorImagePressed = Color.WHITE;
		// The unchecked color depends on the network, a fixed color for STIF and black otherwise,
		// and either setter can replace it.
		colorImageUnPressed = Parameters.getNetwork(getContext()) == NetworkIds.STIF ? Color.parseColor("#164b9c") : Color.BLACK;

		button = (ImageView) findViewById(R.id.button);
		rootView = findViewById(R.id.rootView);
	}

	public void setColorImagePressed(int colorImagePressed){
		this.colorImagePressed = colorImagePressed;
	}

	public void setColorImageUnPressed(int colorImageUnPressed){
		this.colorImageUnPressed = colorImageUnPressed;
	}

	private void changeStatusMode(boolean active, int colorText, int colorDrawable){

		// Mutating first keeps the color changes below on this view's drawable instead of on
		// others loaded from the same resource.
		rootView.getBackground().mutate();
		// The background must be a GradientDrawable or these casts throw; the checked branch
		// changes only the fill, so a stroke set while unchecked stays.
		if (!active) {

			((GradientDrawable) rootView.getBackground()).setColor(Color.TRANSPARENT);
			((GradientDrawable) rootView.getBackground()).setStroke((int)Tools.convertDpToPixel(2, getContext()), colorDrawable);

		} else {
			((GradientDrawable) rootView.getBackground()).setColor(colorDrawable);
		}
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
