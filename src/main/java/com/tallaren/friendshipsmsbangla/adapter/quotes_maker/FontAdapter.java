/*
 * Lists font file names as rows, each previewed in its own typeface loaded from the app's assets,
 * and keeps one row highlighted as the selection. The adapter is the click listener of every row
 * it creates. A tap moves the highlight and reports the new position to the
 * CurrentCollageIndexChangedListener given at construction. onClick uses the RecyclerView stored
 * by onAttachedToRecyclerView, so taps work only after the adapter is attached.
 */
package com.tallaren.friendshipsmsbangla.adapter.quotes_maker;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;

public class FontAdapter extends FontAdapterBase<FontAdapter.ViewHolder> implements View.OnClickListener {

    Activity activity;
    IndexChangedListener.CurrentCollageIndexChangedListener listener;
    int colorDefault, colorSelected;
    RecyclerView recyclerView;
    String[] fonts;
    View selectedListItem;
    /**
     * Starts at 0, so the first font is highlighted before any tap.
     */
    int selectedPosition;

    public FontAdapter(Activity activity, String[] fonts, IndexChangedListener.CurrentCollageIndexChangedListener listener, int colorDefault, int colorSelected) {
        this.activity = activity;
        this.listener = listener;
        this.colorDefault = colorDefault;
        this.colorSelected = colorSelected;
        this.fonts = fonts;
    }

    @Override
    public int getItemCount() {
        return this.fonts.length;
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setItem(this.fonts[position]);
        // Both branches set the background because a recycled view keeps the colour of the row it
        // last showed.
        if (this.selectedPosition == position) {
            viewHolder.itemView.setBackgroundColor(this.colorSelected);
        } else {
            viewHolder.itemView.setBackgroundColor(this.colorDefault);
        }
    }

    public void onClick(View view) {
        int childAdapterPosition = this.recyclerView.getChildAdapterPosition(view);
        // The old highlight is cleared here only if that row is laid out. A row off screen gets
        // colorDefault when it is next bound, through the selectedPosition check.
        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForPosition(this.selectedPosition);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                itemView.setBackgroundColor(this.colorDefault);
            }
        }
        // The listener gets the tapped position before selectedPosition is moved to it.
        this.listener.onIndexChanged(childAdapterPosition);
        this.selectedPosition = childAdapterPosition;
        view.setBackgroundColor(this.colorSelected);
        this.selectedListItem = view;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.setCurrentCollageIndexChangedListener(this.listener);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private String nameFont;
        public TextView txtFont;
        IndexChangedListener.CurrentCollageIndexChangedListener viewHolderListener;

        public ViewHolder(View view) {
            super(view);
            this.txtFont = view.findViewById(R.id.tv_font);
        }

        public void setCurrentCollageIndexChangedListener(IndexChangedListener.CurrentCollageIndexChangedListener currentCollageIndexChangedListener) {
            this.viewHolderListener = currentCollageIndexChangedListener;
        }

        public void setItem(String fontName) {
            this.nameFont = fontName;
            // A new Typeface is built from assets/font/<name> on every bind, for example
            // "font/Roboto.ttf", and createFromAsset throws if that asset is missing.
            this.txtFont.setTypeface(Typeface.createFromAsset(FontAdapter.this.activity.getAssets(), "font/" + this.nameFont));
        }
    }
}
