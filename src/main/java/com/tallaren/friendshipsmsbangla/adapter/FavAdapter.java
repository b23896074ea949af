/*
 * RecyclerView adapter for the favorites list. It renders each quote as a card with its body,
 * formatted date, category name, category color and category image, plus a heart toggle and a
 * quote-maker button. Unfavoriting deletes the database row and removes the card from the list at
 * once; favoriting again writes it back. The quote-maker button opens ActivityQuotesMaker with the
 * quote body, and is hidden when Constant.QuotesMaker is false. Row taps go to an optional
 * OnItemClickListener with the model and position. The items list is kept by reference, so
 * removeItem also shrinks the caller's list.
 */
package com.tallaren.friendshipsmsbangla.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.ActivityQuotesMaker;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {

    private Context mContext;
    private List<Quotes> data;
    private int rowLayout;
    private DatabaseHandler db;

    public FavAdapter(Context context, int rowLayout, List<Quotes> items) {
        this.mContext = context;
        data = items;
        this.rowLayout = rowLayout;
        db = new DatabaseHandler(mContext);
    }

    /**
     * Optional; row taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Quotes model, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Quotes quotes = data.get(position);

        holder.quote.setText(quotes.getBody());
        // The field named views receives the formatted date, and the field named date receives the
        // category name.
        holder.views.setText(Tools.DateToTimeFormat(quotes.getDate()));
        holder.date.setText(quotes.getCat_name());
        // cat_color must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException.
        holder.card.setBackgroundColor(Color.parseColor(quotes.getCat_color()));
        // The progress bar is hidden on both success and failure. Returning false lets Glide still
        // apply the result or error to the target.
        Glide.with(mContext).load(quotes.getCat_img()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressbar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressbar.setVisibility(View.GONE);
                return false;
            }
        }).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);

        // The icon is read from the database on every bind.
        if (db.isFavoritesExist(quotes.getId()))
            holder.fav.setImageResource(R.drawable.ic_fav_solid);
        else
            holder.fav.setImageResource(R.drawable.ic_fav_outline);
        holder.LyFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (db.isFavoritesExist(quotes.getId())){
                    db.deleteFavorites(quotes);
                    holder.fav.setImageResource(R.drawable.ic_fav_outline);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    // position was captured at bind time. Example: with 5 items, removing position
                    // 1 leaves 4, then notifyItemRangeChanged(1, 3) rebinds positions 1 to 3, so
                    // their listeners capture their new positions.
                    removeItem(position);
                }else{
                    db.addOneFavorite(quotes);
                    holder.fav.setImageResource(R.drawable.ic_fav_solid);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                }
            }
        });

        holder.QMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityQuotesMaker.class);
                intent.putExtra("Quotes", quotes.getBody());
                // NEW_TASK is required because mContext may not be an Activity, and starting an
                // activity from a non-Activity context needs it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Only hides the button; this method never makes it visible again.
        if (Constant.QuotesMaker.equals(false))
            holder.QMaker.setVisibility(View.GONE);

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(view,data.get(position), position);
                }
            }
        });
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, and RecyclerView reuses a holder only for the same
     * view type, so a holder is only ever rebound to the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's child views once per inflated row, so binding doesn't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, views, quote;
        LinearLayout QMaker,LyFav;
        ImageView image, fav;
        CardView card;
        ProgressBar progressbar;
        View lyt_parent;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            views = view.findViewById(R.id.views);
            quote = view.findViewById(R.id.quote);
            image = view.findViewById(R.id.image);
            fav = view.findViewById(R.id.fav);
            QMaker = view.findViewById(R.id.QMaker);
            LyFav = view.findViewById(R.id.LyFav);
            card = view.findViewById(R.id.card);
            progressbar = view.findViewById(R.id.progressbar);
            lyt_parent = view.findViewById(R.id.lyt_parent);
        }
    }
}
