package com.privetia.junior.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Shows the play progress of the player screen. The progress follows the player only, so touches
 * do not move it.
 */
public class MyPlaySeekbar extends SeekBar {
    public MyPlaySeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPlaySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPlaySeekbar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return false;
    }
}
