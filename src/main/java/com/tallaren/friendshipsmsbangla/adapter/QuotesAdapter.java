/*
 * Binds a list of Quotes to RecyclerView rows. Each row shows the quote text, view count,
 * formatted date, a card tinted with the category colour and the category image loaded through
 * Glide. Every bind also wires the row's tap handlers: one toggles the quote in the local
 * favorites database, one opens ActivityQuotesMaker with the quote text, one copies the text, and
 * a tap on the whole row goes to an optional OnItemClickListener. One DatabaseHandler, made in the
 * constructor, serves both the bind-time favorite check and the toggle for all rows.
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

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.ViewHolder> {

    /**
     * Optional; while it is null, taps on a whole row are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Quotes obj, int position);

    }

    private Context mContext;
    private int rowLayout;
    private DatabaseHandler db;

    /**
     * Kept by reference as passed in, so AddQuotes also appends to the caller's list.
     */
    private List<Quotes> data;

    public QuotesAdapter(Context mContext, int rowLayout, List<Quotes> data) {
        this.mContext = mContext;
        this.data = data;
        this.rowLayout = rowLayout;
        db = new DatabaseHandler(mContext);
    }

    // method for setting the click event listener  
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated against the parent without attaching it, so the XML layout params
        // apply and RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new QuotesAdapter.ViewHolder(v);
    }

    /**
     * Every view of the row and every click listener is set again on each bind, and the listeners
     * capture this position's Quotes. Color.parseColor throws IllegalArgumentException if the
     * category colour is not a valid colour string such as "#FF5722".
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //Here You want show data :)
        final Quotes quotes = data.get(position);
        //Show quote
        holder.quote.setText(quotes.getBody());
        //Show Views
        holder.views.setText(mContext.getResources().getString(R.string.views) + " " + quotes.getViews());
        //Show Date
        holder.date.setText(Tools.DateToTimeFormat(quotes.getDate()));
        //Show background card view :)
        holder.card.setBackgroundColor(Color.parseColor(quotes.getCat_color()));
        //Show image
        Glide.with(mContext)
                .load(quotes.getCat_img())
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the spinner and return false. Glide then handles
                    // the result itself: on success it puts the drawable into holder.image with
                    // the cross-fade, and on failure it applies its default handling.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressbar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        holder.progressbar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);


        //Check Favorites
        if (db.isFavoritesExist(quotes.getId())) {
            // The icon shows the stored state at bind time; the solid icon means the quote id is
            // already in favorites.
            holder.fav.setImageResource(R.drawable.ic_fav_solid);
        } else {
            holder.fav.setImageResource(R.drawable.ic_fav_outline);
        }

        //On Click Favorites
        holder.LyFav.setOnClickListener(new View.OnClickListener() {
            // The state is read again from the database on each tap instead of from the icon. A
            // stored quote is deleted and shown with the outline icon; otherwise it is added and
            // shown solid.
            @Override
            public void onClick(View view) {
                //call functions Favorites
                if (db.isFavoritesExist(quotes.getId())) {
                    db.deleteFavorites(quotes);
                    holder.fav.setImageResource(R.drawable.ic_fav_outline);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    db.addOneFavorite(quotes);
                    holder.fav.setImageResource(R.drawable.ic_fav_solid);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                }
            }
        });


        //On Click QMaker Card view
        holder.QMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityQuotesMaker.class);
                // The receiving side has to read the text with the same "Quotes" key.
                intent.putExtra("Quotes", quotes.getBody());
                // FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, because
                // Android will not start an activity from a non-Activity context without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        //On Click Copy Quotes
        holder.Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.Copy(mContext, quotes.getBody());
                TastyToast.makeText(mContext, mContext.getResources().getString(R.string.copy), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        });

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the item looked up again from data at the position captured at
                // bind.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, data.get(position), position);
                }
            }
        });

        //Check settings :)
        if (Constant.QuotesMaker.equals(false)) {
            // The button is hidden only when the QuotesMaker setting holds Boolean false.
            holder.QMaker.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is notified here, so the new rows appear only after the caller notifies the adapter,
     * for example with notifyItemRangeInserted(oldSize, newlist.size()).
     */
    public void AddQuotes(List<Quotes> newlist) {
        data.addAll(newlist);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a row view is only recycled for the same position
        // and is never reused for another quote.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are removed.
        return position;
    }


    /**
     * Looks up the row's child views once per inflated row so binds skip findViewById; any id that
     * rowLayout lacks leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //Define elements from xml
        TextView quote;
        ImageView image;
        TextView date;
        TextView views;
        LinearLayout LyFav;
        ImageView fav;
        LinearLayout QMaker;
        LinearLayout Copy;
        CardView card;
        View lyt_parent;
        ProgressBar progressbar;

        public ViewHolder(View view) {
            super(view);
            //Prepare elements
            date = view.findViewById(R.id.date);
            views = view.findViewById(R.id.views);
            quote = view.findViewById(R.id.quote);
            image = view.findViewById(R.id.image);
            LyFav = view.findViewById(R.id.LyFav);
            fav = view.findViewById(R.id.fav);
            QMaker = view.findViewById(R.id.QMaker);
            Copy = view.findViewById(R.id.Copy);
            card = view.findViewById(R.id.card);
            progressbar = view.findViewById(R.id.progressbar);
            lyt_parent = view.findViewById(R.id.lyt_parent);
        }
    }
}
