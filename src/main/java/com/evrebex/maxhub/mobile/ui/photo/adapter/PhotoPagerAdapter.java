package com.evrebex.maxhub.mobile.ui.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.ui.photo.views.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * One zoomable page per photo. Each page's view id is its position, which is how the browse
 * screen finds the current page and its neighbours.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<GroupFileInfo> photos;
    private ZoomImageView.ScaleListener scaleListener;

    public PhotoPagerAdapter(Context context, List<GroupFileInfo> photos, ZoomImageView.ScaleListener scaleListener) {
        this.context = context;
        this.photos = photos;
        this.scaleListener = scaleListener;
    }

    public GroupFileInfo getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView imageView = new ZoomImageView(context);
        imageView.setId(position);
        imageView.setScaleListener(scaleListener);
        // No cross-fade, so the page's drawable is the photo itself and keeps its size.
        Glide.with(context).load(new File(photos.get(position).getPath())).dontAnimate().into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
