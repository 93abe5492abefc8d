/*
 * Lists saved receiver records, one row each with its SSID and a connect button. The connect click
 * is rebound on every bind. Taps within the shared debounce interval are dropped. Otherwise the
 * click calls c.a and AnalyticsReporter with the same event name and hands the record, converted
 * to ConnectionInfo, to the listener. The adapter keeps the list reference it was given, so the
 * owner must notify it after changing that list.
 */
package com.evrebex.maxhub.mobile.ui.entrance.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.umeng.a.c;

import java.util.List;

public class RecentDevicesAdapter extends RecyclerView.Adapter<RecentDevicesAdapter.ReceiverViewHolder>{

    private List<ReceiverRecord> records;
    private OnDeviceClickListener selectListener;

    public RecentDevicesAdapter(OnDeviceClickListener selectListener, List<ReceiverRecord> records){
        this.records = records;
        this.selectListener = selectListener;
    }

    @Override
    public RecentDevicesAdapter.ReceiverViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_receiver_item, viewGroup, false);
        return new RecentDevicesAdapter.ReceiverViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ReceiverViewHolder holder, final int position) {
        // A null or empty list binds nothing; getItemCount already reports 0 in that case.
        if (records == null || records.size() == 0){
            return;
        }
        final ReceiverRecord record = records.get(position);
        holder.bindRecord(record);
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce check comes first, so dropped taps report no event.
                if (!DebounceTimer.getInstance().isIntervalElapsed()){
                    return;
                }
                c.a(MaxhubApplication.getAppContext(),"APP_ENTRANCE_RECORD_CONNECT");
                AnalyticsReporter.INSTANCE.onEvent("APP_ENTRANCE_RECORD_CONNECT");
                // The record the row shows, taken at bind time: the list may have changed since,
                // before the row is bound again.
                if (selectListener != null){
                    selectListener.onReceiverSelected(record.toConnectionInfo());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return records == null ? 0 : records.size();
    }

    public static class ReceiverViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        Button connectButton;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.recycler_receiver_name);
            connectButton = itemView.findViewById(R.id.recyclerview_record_connect_btn);
        }

        public void bindRecord(ReceiverRecord record){
            // Only the SSID is shown; the name view gets no other field.
            nameView.setText(record.getSsid());
        }
    }

    public static interface OnDeviceClickListener {
        public void onReceiverSelected(ConnectionInfo selected);
    }

}
