/*
 * Extends HorizontalScrollView so that one listener can watch scroll position changes. The
 * platform calls onScrollChanged, which first runs the parent's handling and then passes the new
 * and old offsets to the ScrollViewListener that was set last.
 */
package com.garlelio.pocketschool.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScroll extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener = null;

    public HorizontalScroll(Context context) {
        super(context);
    }

    public HorizontalScroll(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HorizontalScroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x,y,oldx,oldy);
        // With no listener set (null by default), scrolling still works and only the callback is
        // skipped; passing null to setScrollViewListener detaches the current listener.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener
    {
        void onScrollChanged(HorizontalScroll scrollView, int x,int y, int oldx, int oldy);
    }
}
