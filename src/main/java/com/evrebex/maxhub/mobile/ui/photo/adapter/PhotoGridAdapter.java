/*
 * The adapter keeps the list it is given, so selections made here set flags on the caller's
 * GroupFileInfo objects. The cell width is computed once for four columns and each cell is made
 * square with it. Each selection change calls notifyDataSetChanged, redrawing all cells; the frame
 * shows only while multi-select is on, so leaving the mode hides it without clearing selections.
 */
package com.evrebex.maxhub.mobile.ui.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.adapter.ViewHolderAdapter;
import com.evrebex.maxhub.mobile.common.util.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * The photo grid: square thumbnails, four to a row. In multi-select mode a tap toggles a photo,
 * whose selection is kept on the photo itself, and selected photos are framed.
 */
public class PhotoGridAdapter extends ViewHolderAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GroupFileInfo> photos;
    private int itemWidth;
    private boolean multiSelectMode;

    public PhotoGridAdapter(Context context, List<GroupFileInfo> photos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.itemWidth = ViewUtil.calcItemWidth(context, 4);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but the selection methods and bindView read photos
        // directly, so they need a list.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        // Selections survive the mode switch; clearSelection drops them.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (GroupFileInfo photo : photos) {
            photo.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        GroupFileInfo photo = photos.get(position);
        photo.setSelected(!photo.isSelected());
        notifyDataSetChanged();
    }

    /**
     * The positions of the selected photos, in grid order.
     */
    public int[] getSelectedItems() {
        // Two passes: the first counts selected photos to size the array exactly, the second fills
        // it; with the second and fourth of five selected, count is 2 and the result is {1, 3}.
        int count = 0;
        for (GroupFileInfo photo : photos) {
            if (photo.isSelected()) {
                count++;
            }
        }
        int[] selected = new int[count];
        int index = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).isSelected()) {
                selected[index++] = i;
            }
        }
        return selected;
    }

    @Override
    protected View createView(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.list_item_photo, parent, false);
        // Width and height are both itemWidth, giving a square cell.
        ViewUtil.setViewSize(view, itemWidth, itemWidth);
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.photo_thumbnail_imageview);
        holder.selectedBorder = (ImageView) view.findViewById(R.id.photo_selected_border_imageview);
        // The holder rides on the view's tag so bindView finds both image views without searching
        // the layout again.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        GroupFileInfo photo = photos.get(position);
        // Glide loads the file centre-cropped into the square cell, and the RESULT strategy caches
        // the cropped image so a rebind can reuse it.
        Glide.with(context).load(new File(photo.getPath())).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnail);
        if (multiSelectMode && photo.isSelected()) {
            holder.selectedBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_selected_border));
        } else {
            // Cleared explicitly because a reused view may still carry a frame from another
            // position.
            holder.selectedBorder.setBackground(null);
        }
    }

    private static class ViewHolder {
        ImageView thumbnail;
        ImageView selectedBorder;
    }
}
