/*
 * Shows the devices found by a scan in a RecyclerView, one row for each "name@mac" string. Each
 * row splits its string into a name and an address and shows both. A tap passes those values and
 * the row's current position to the listener, if one is set.
 */
package com.pritarel.labeltec.ui.bt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;

import java.util.List;

/**
 * The printers a scan found, one row each, from "name@mac" entries; a tap hands the name and
 * address to the listener.
 */
public class ScanBtListAdapter extends RecyclerView.Adapter<ScanBtListAdapter.ViewHolder> {

    public interface OnScanItemClickListener {
        void onItemClick(String name, String address, int position);
    }

    /**
     * Used only to get the LayoutInflater for the rows.
     */
    private final Activity activity;
    private final List<String> devices;
    private OnScanItemClickListener listener;

    public ScanBtListAdapter(Activity activity, List<String> devices) {
        this.activity = activity;
        this.devices = devices;
    }

    public void setOnItemClickListener(OnScanItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_scan_bt_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Splits at the last '@', so "Printer@AA:BB" gives name "Printer" and address "AA:BB", and
        // a name that contains '@' stays whole; each entry must contain an '@'.
        String entry = devices.get(position);
        int at = entry.lastIndexOf('@');
        String name = entry.substring(0, at);
        String address = entry.substring(at + 1);
        holder.nameTv.setText(name);
        holder.addressTv.setText(address);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than the one bound here, because rows
                // can move after binding; it is -1 (NO_POSITION) if the row is being removed.
                listener.onItemClick(name, address, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return devices == null ? 0 : devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView addressTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_scan_bt_result_name);
            addressTv = itemView.findViewById(R.id.item_scan_bt_result_address);
        }
    }
}
