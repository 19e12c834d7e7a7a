/*
 * A ListView that never takes focus, set in each of its three constructors, and that measures
 * itself tall enough to lay out every row instead of scrolling.
 */
package com.privetia.junior.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(false);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(false);
    }

    public MyListView(Context context) {
        super(context);
        this.setFocusable(false);
    }

    /**
     * The size is shifted right by 2 because MeasureSpec stores its mode in the top two bits, so
     * only a 30-bit size fits beside it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使列表显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
