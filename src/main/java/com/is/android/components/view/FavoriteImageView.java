/*
 * An icon view for a favourite category that keeps a checked flag and restyles itself when the
 * flag changes. Its name and numeric id come from XML attributes. toggle flips the flag and uses
 * the network's first colour, while select and unSelect set the flag outright and use a drawable
 * or white background.
 */
package com.is.android.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;

public class FavoriteImageView extends ImageView {
	
	private String nameIcon;
	private int iconId;
	private boolean checked;

	public FavoriteImageView(Context context) {
		super(context);
	}

    /**
     * Reads nameIcon and iconId from the XML attributes, with iconId -1 when the attribute is
     * absent. The one-argument constructor leaves them at null and 0.
     */
    public FavoriteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray styleAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.FavoriteImageView);
        nameIcon = styleAttrs.getString(R.styleable.FavoriteImageView_nameIcon);
        iconId = styleAttrs.getInt(R.styleable.FavoriteImageView_idIcon, -1);
        // The TypedArray is recycled as soon as both values are read.
        styleAttrs.recycle();
        checked = false;
    }



    public void toggle()
    {
    	// Flips the flag, then restyles: checked gets the network's first colour behind a white
    	// icon, unchecked gets white behind a black icon.
    	checked = !checked;
    	if(checked)
    	{
    		setBackgroundColor(Contents.get().getNetwork().getFirstColor());
    		Tools.colorImage(this, Color.WHITE);
    	}
    	else
    	{	    		
    		setBackgroundColor(Color.WHITE);
    		Tools.colorImage(this, Color.BLACK);
    	}
    }

    public void select()
    {
        checked = true;
        // select uses the favorite_selected drawable rather than the network colour, so it can
        // look different from a toggled-on state.
        setBackground(getResources().getDrawable(R.drawable.favorite_selected));
        Tools.colorImage(this, Color.WHITE);
    }

    public void unSelect()
    {
        checked = false;
        setBackgroundColor(Color.WHITE);
        Tools.colorImage(this, Color.BLACK);
    }

    public String getName() {
		return nameIcon;
	}


	public int getIconId() {
		return iconId;
	}


 
}
