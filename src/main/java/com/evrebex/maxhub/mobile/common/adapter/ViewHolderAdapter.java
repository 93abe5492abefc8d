/*
 * Base list adapter that builds a row view only when no recycled view is offered, then has the
 * subclass fill it for the position. Item ids are simply the positions.
 */
package com.evrebex.maxhub.mobile.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * @description : 基础视图适配器
 */
public abstract class ViewHolderAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View targetView;
        if (convertView == null) {
            targetView = createView(parent, position);
        } else {
            targetView = convertView;
        }

        // Binding runs on both new and recycled views, so bindView must overwrite everything a
        // previous position may have set.
        bindView(targetView, position);
        return targetView;
    }

    protected abstract View createView(ViewGroup parent, int position);

    protected abstract void bindView(View convertView, int position);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
