/*
 * Adapts a list of video items into square grid cells that show a thumbnail loaded from the file
 * path, the formatted duration and a border on one selected position. createView inflates a cell
 * and stores its child views in a ViewHolder tag; bindView reads that tag back, so it only works
 * on views built by createView.
 */
package com.evrebex.maxhub.mobile.ui.video.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.video.model.VideoItem;
import com.evrebex.maxhub.mobile.common.adapter.ViewHolderAdapter;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.mobile.common.util.ViewUtil;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends ViewHolderAdapter {

    private LayoutInflater inflater;
    private List<VideoItem> items;
    private Context context;
    private int itemWidth;
    /**
     * -1 matches no position, since positions start at 0, so no border is drawn until a real
     * position is set.
     */
    private int selectedPosition = -1;

    public VideoListAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Computed once at construction; every cell is sized itemWidth by itemWidth both when it
        // is created and on each bind.
        this.itemWidth = ViewUtil.calcItemWidth(context, 4);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected View createView(ViewGroup parent, int position) {

        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.list_item_video, parent, false);
        ViewUtil.setViewSize(view, itemWidth, itemWidth);
        holder.thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail_imageview);
        holder.duration = (TextView) view.findViewById(R.id.video_duration_textview);
        holder.selectedBorder
                = (ImageView) view.findViewById(R.id.video_selected_border_imageview);
        holder.itemView = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ViewUtil.setViewSize(holder.itemView, itemWidth, itemWidth);
        //显示缩略图
        Glide.with(context).load(Uri.fromFile(new File(items.get(position).getPath()))).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnail);
        //显示视频的时长
        holder.duration.setText(DateUtil.formatDuration(items.get(position).getDuration(),
                "time_short_type"));

        //显示点击视频的边框
        if (selectedPosition == position) {
            // The border is set or cleared on every bind, so a cell that once showed it loses it
            // when bound to another position.
            holder.selectedBorder.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.shape_selected_border));
        } else {
            holder.selectedBorder.setBackground(null);
        }
    }

    /**
     * Caches a cell's child views so bindView avoids findViewById on each bind.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        TextView duration;
        ImageView selectedBorder;
        View itemView;
    }


}
