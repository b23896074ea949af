/*
 * Generic RecyclerView adapter whose placeholder methods report zero items and create no holders;
 * FontAdapter overrides all three.
 */
package com.tallaren.friendshipsmsbangla.adapter.quotes_maker;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class FontAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public int getItemCount() {
        return 0;
    }

    public void onBindViewHolder(VH viewHolder, int position) {
    }

    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }
}
