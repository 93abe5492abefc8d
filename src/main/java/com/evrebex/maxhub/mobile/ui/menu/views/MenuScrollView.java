/*
 * The menu's ScrollView. It hands every scroll position change to the listener that MenuActivity
 * sets, which tints the top bar once the tiles have scrolled under it.
 */
package com.evrebex.maxhub.mobile.ui.menu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView {

    private OnScrollChangedListener scrollChangedListener;

    public MenuScrollView(Context context) {
        super(context);
    }

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(MenuScrollView menuScrollView, int l, int t, int oldl, int oldt);
    }
}
