/*
 * RecyclerView adapter that lists media files using either a full-screen or a normal item layout,
 * and tracks a single selected position. Tapping a row first notifies the listener with the file
 * and its position, then makes that row the selected one and rebinds every row so the highlight
 * moves. Each holder fills in the name and duration, tints the thumbnail frame when its row is
 * selected, and then branches on file type. Videos get a Glide thumbnail loaded from the file path
 * plus a resolution line; audio files get album art or a default icon, plus the size and date.
 */
package com.evrebex.maxhub.mobile.ui.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.audio.model.AudioFileInfo;
import com.evrebex.maxhub.mobile.business.audio.model.AudioManager;
import com.evrebex.maxhub.mobile.business.video.model.VideoItem;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFile;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private static final String TAG = "a";

    private Context context;
    private List<BaseFileInfo> files;
    private OnFileClickListener listener;
    /**
     * No range check is applied, so -1 or a value past the end highlights no row, and
     * getSelectedFile will throw.
     */
    private int selectedPosition;
    /**
     * This flag is fixed at construction and picks the item layout for every row.
     */
    private boolean fullScreen;

    public FileListAdapter(Context context, List<BaseFileInfo> files, int selectedPosition, boolean fullScreen, OnFileClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.fullScreen = fullScreen;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root;
        if (fullScreen) {
            root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_full_file_item, viewGroup, false);
        } else {
            root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_file_item, viewGroup, false);
        }
        return new FileViewHolder(root);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        // Binding is skipped entirely when there is no data. getItemCount returns 0 in the same
        // cases.
        if (files == null || files.isEmpty()) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener runs before selectedPosition changes, so inside the callback
                    // getSelectedPosition still returns the previous row.
                    listener.onItemClick(files.get(position), position);
                }
                selectedPosition = position;
                // Every row is rebound so that the old row loses its highlight and the new row
                // gains it.
                notifyDataSetChanged();
            }
        });
        boolean isItemSelected = position == selectedPosition;
        holder.bind(context, files.get(position), isItemSelected);
    }

    /**
     * 设置选择项
     *
     * @param position item 位置
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中位置
     *
     * @return 选中 item 位置
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * 获取当前选中文件
     *
     * @return 媒体信息
     */
    public BaseFileInfo getSelectedFile() {
        // Throws IndexOutOfBoundsException when the selection is outside the list, and
        // NullPointerException when files is null.
        return files.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field holds the same view that is passed to the ViewHolder constructor.
         */
        View itemView;
        TextView nameText;
        ImageView thumbnailView;
        FrameLayout thumbnailLayout;
        TextView timeText;
        TextView infoText;

        FileViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.file_item_name_textview);
            thumbnailView = (ImageView) itemView.findViewById(R.id.file_item_thumbnail_imageview);
            thumbnailLayout = (FrameLayout) itemView.findViewById(R.id.file_item_thumbnail_layout);
            timeText = (TextView) itemView.findViewById(R.id.file_item_time_textview);
            infoText = (TextView) itemView.findViewById(R.id.file_item_info_textview);
        }

        /**
         * 绑定文件列表数据
         *
         * @param context 上下文
         * @param fileInfo 文件信息
         * @param selected 是否被选中
         */
        public void bind(Context context, BaseFileInfo fileInfo, boolean selected) {
            nameText.setText(fileInfo.getName());
            timeText.setText(DateUtil.formatDuration(fileInfo.getDuration(), "time_short_type"));
            // Recycled holders are always reset to transparent here, so a highlight never carries
            // over to another row.
            if (selected) {
                thumbnailLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.file_list_selected_color));
            } else {
                thumbnailLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // 文件类型：1 为视频，2 为音频
            if (fileInfo.getFileType() == BaseFile.TYPE_VIDEO) {
                bindVideo(context, fileInfo);
            } else if (fileInfo.getFileType() == BaseFile.TYPE_AUDIO) {
                bindAudio(context, fileInfo);
            }
        }

        private void bindVideo(Context context, BaseFileInfo fileInfo) {
            // The thumbnail is decoded by Glide from the local file Uri, center-cropped into the
            // image view, and its transformed result is cached on disk.
            Glide.with(context)
                    .load(Uri.fromFile(new File(fileInfo.getPath())))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(thumbnailView);
            // Every video entry must be a VideoItem, or this cast throws ClassCastException.
            infoText.setText(String.format(
                    "%s%s",
                    context.getString(R.string.file_item_resolution_pre),
                    ((VideoItem)fileInfo).getResolution()));
        }

        private void bindAudio(Context context, BaseFileInfo fileInfo) {
            // Every audio entry must be an AudioFileInfo. When no album art is found, a null
            // result falls back to the default audio icon.
            BitmapDrawable bitmapDrawable = AudioManager.getInstance().getAlbumArt(((AudioFileInfo)fileInfo).getAlbumId());
            if (bitmapDrawable != null) {
                thumbnailView.setImageDrawable(bitmapDrawable);
            } else {
                thumbnailView.setImageResource(R.mipmap.icon_control_audio_default);
            }
            // Produces the formatted file size and the formatted date separated by three spaces.
            infoText.setText(String.format(
                    "%s   %s",
                    Formatter.formatFileSize(context, fileInfo.getSize()),
                    DateUtil.formatDate(fileInfo.getDate())));
        }
    }

    /**
     * Implemented by the screen that owns the list, and called once per row tap.
     */
    public interface OnFileClickListener {
        /**
         * 文件被点击
         *
         * @param fileInfo 媒体信息
         * @param position item 位置
         */
        void onItemClick(BaseFileInfo fileInfo, int position);
    }
}
