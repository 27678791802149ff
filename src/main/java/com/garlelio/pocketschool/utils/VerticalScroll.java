/*
 * Extends the platform ScrollView so that one outside listener can observe changes in scroll
 * position. A caller registers a ScrollViewListener with setScrollViewListener. From then on,
 * every scroll change the view reports is forwarded to that listener along with the view and its
 * new and old offsets.
 */
package com.garlelio.pocketschool.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScroll extends ScrollView {
    public interface ScrollViewListener {
        void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * This holds at most one listener, so a second call to the setter replaces the first. It is
     * null until set, and setting it back to null stops forwarding.
     */
    private ScrollViewListener scrollViewListener = null;

    public VerticalScroll(Context context) {
        super(context);
    }

    public VerticalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
