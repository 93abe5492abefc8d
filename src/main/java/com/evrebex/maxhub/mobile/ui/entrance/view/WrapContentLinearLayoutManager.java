/*
 * A LinearLayoutManager whose layout pass logs an IndexOutOfBoundsException instead of letting it
 * propagate.
 */
package com.evrebex.maxhub.mobile.ui.entrance.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevan.library.clog.Logger;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 忽略 RecyclerView 布局时抛出的 IndexOutOfBoundsException
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state){
        try {
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException e){
            // Nothing is retried: the pass simply stops at the point where the exception was
            // thrown.
            Logger.e("WrapContentLinearLayout","meet a IOOBE in RecyclerView");
        }
    }
}
