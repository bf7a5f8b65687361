/*
 * Frame layout that reports the start and end of each touch gesture to an optional listener.
 * Normal dispatch then continues, so child views such as a map still receive every event.
 */
package com.is.android.components.view.mapevents;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    public interface OnTouchListener {
        void onTouch();

        void onRelease();
    }

    private OnTouchListener onTouchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchListener != null) {
                    onTouchListener.onTouch();
                }//onTouchListener!=null
                break;

            // Only ACTION_UP triggers onRelease; ACTION_CANCEL and pointer events fall to default
            // and report nothing.
            case MotionEvent.ACTION_UP:
                if (onTouchListener != null) {
                    onTouchListener.onRelease();
                }//onTouchListener!=null
            default:
                break;
        }//switch
        // The event is always passed on and the normal dispatch result returned, so the listener
        // observes touches without consuming them.
        return super.dispatchTouchEvent(event);
    }//dispatchTouchEvent
}//TouchableWrapper
