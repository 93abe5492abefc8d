/*
 * Adapter that turns a list of AudioFileInfo items into rows showing name, formatted duration,
 * album art and a selection border. Album art comes from the presenter on every bind, with a
 * built-in icon when it returns null. Taps are only forwarded to the listener with the row
 * position; the adapter never changes the selection on its own, which the owning activity sets
 * once through setSelectedPosition before attaching it.
 */
package com.evrebex.maxhub.mobile.ui.audio.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.audio.AudioContract;
import com.evrebex.maxhub.mobile.business.audio.model.AudioFileInfo;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.util.DateUtil;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
    /**
     * Starts at 0 until setSelectedPosition is called, so row 0 would be marked by default; any
     * value outside the list, such as -1, marks no row.
     */
    private int selectedPosition;
    private AudioContract.AudioView presenter;
    /**
     * May be null; getItemCount then reports 0 and onBindViewHolder returns early.
     */
    private List<AudioFileInfo> audioList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the four child views once per row view so binding does not search the layout again
     * each time.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectorBorder;
        TextView nameText;
        TextView durationText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.audio_item_thumbnail);
            nameText = (TextView) itemView.findViewById(R.id.audio_item_name);
            durationText = (TextView) itemView.findViewById(R.id.audio_item_duration);
            selectorBorder = (ImageView) itemView.findViewById(R.id.audio_item_selector_border_imageview);
        }
    }

    public AudioListAdapter(AudioContract.AudioView presenter, List<AudioFileInfo> audioList) {
        this.presenter = presenter;
        this.audioList = audioList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_audio, parent, false);
        return new AudioViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // No notify call follows, so only rows bound after this call reflect the new value.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {
        // Guard for a null or empty list; with getItemCount returning 0 in those cases no bind is
        // normally requested.
        if (audioList == null || audioList.size() == 0) {
            return;
        }

        final AudioFileInfo audioInfo = audioList.get(position);
        holder.nameText.setText(audioInfo.getName());
        holder.durationText.setText(DateUtil.formatDuration(audioInfo.getDuration(), "time_short_type"));
        // Looked up on every bind rather than cached here; a null result falls back to the
        // built-in icon.
        final BitmapDrawable albumArt = presenter.getAlbumArt(audioInfo.getAlbumId());

        if (albumArt != null) {
            holder.thumbnail.setImageDrawable(albumArt);
        } else {
            // Setting the icon explicitly also clears art left on a recycled row from an earlier
            // item.
            holder.thumbnail.setImageResource(R.mipmap.icon_audio);
        }

        // A new listener is set on each bind and captures the position as it was at bind time,
        // which is the value passed to onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioListAdapter.this.listener != null) {
                    AudioListAdapter.this.listener.onItemClick(position);
                }
            }
        });

        // Both branches set the background so a recycled row never keeps an old border; with
        // selectedPosition 2, only the row at index 2 gets it.
        if (selectedPosition == position) {
            holder.selectorBorder.setBackground(ContextCompat.getDrawable(MaxhubApplication.getAppContext(), R.drawable.shape_selected_border));
        } else {
            holder.selectorBorder.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return audioList == null ? 0 : audioList.size();
    }
}
