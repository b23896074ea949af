/*
 * Adapts a list of categories to a RecyclerView, inflating whatever row layout the caller passes,
 * so different screens can reuse it with their own rows. Each bind fills the name and image, tints
 * the card with the category's colour, and sets a click listener on the row's lyt_parent. That
 * listener reports the category and its position to a single optional listener. The list is stored
 * as given, not copied, so the caller's later changes appear after a notify call.
 */
package com.tallaren.friendshipsmsbangla.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.model.Category;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Binds category rows (name, image, colour) in the row layout it is given.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    private Context mContext;
    /**
     * Layout resource inflated for each row; it must contain name, image, card and lyt_parent
     * views, since the holder looks all four up.
     */
    private int rowLayout;
    private List<Category> data;

    public CategoryAdapter(Context mContext, int rowLayout, List<Category> data) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.data = data;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout params suited
        // to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Category category = data.get(position);
        holder.name.setText(category.getName());
        // The colour string must be a form Color.parseColor accepts, such as #RRGGBB; anything
        // else throws IllegalArgumentException while binding.
        holder.card.setCardBackgroundColor(Color.parseColor(category.getColor()));
        // Glide loads the image asynchronously, tied to the lifecycle of the given context.
        Glide.with(mContext).load(category.getImg()).into(holder.image);

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after binding still receives taps.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, category, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        CardView card;
        View lyt_parent;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            card = view.findViewById(R.id.card);
            lyt_parent = view.findViewById(R.id.lyt_parent);
        }
    }
}
