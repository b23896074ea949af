/*
 * Pager adapter that builds one page per quote from rowLayout. Each page shows the quote body,
 * optionally its category, and a heart that toggles the quote in the local favorites database.
 * ViewPager calls instantiateItem to create each page and add it to the container, and destroyItem
 * to remove it. Because the page view itself is the key object, isViewFromObject compares by
 * identity. The list is held by reference, so its size drives getCount.
 */
package com.tallaren.friendshipsmsbangla.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class DetailsAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<Quotes> data;
    private int rowLayout;
    private boolean showCategory;
    private DatabaseHandler db;

    public DetailsAdapter(Context context, boolean showCategory, int rowLayout, List<Quotes> items) {
        this.mContext = context;
        this.layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = items;
        this.rowLayout = rowLayout;
        this.showCategory = showCategory;
        // A separate DatabaseHandler on the given context, not the activity's instance; both read
        // and write the same favorites records through their own handler objects.
        db = new DatabaseHandler(mContext);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity works because instantiateItem returns the inflated view itself as the key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added explicitly, because a PagerAdapter must add its
        // page to the container.
        View view = LayoutInflater.from(container.getContext())
                .inflate(rowLayout, container, false);

        TextView quote = view.findViewById(R.id.Text);
        TextView category = view.findViewById(R.id.Category);
        final ImageView fav = view.findViewById(R.id.Fav);
        quote.setText(data.get(position).getBody());
        // The category name is shown when showCategory is true; otherwise the field is removed
        // from the layout.
        if (showCategory)
            category.setText(data.get(position).getCat_name());
        else category.setVisibility(View.GONE);

        // The icon reflects the stored state at the moment the page is built; a page ViewPager
        // keeps alive is not rebuilt when the favorite changes elsewhere.
        if (db.isFavoritesExist(data.get(position).getId()))
            fav.setImageResource(R.drawable.ic_fav_solid);
        else
            fav.setImageResource(R.drawable.ic_fav_outline);

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the database at click time, so the toggle follows the stored state even
                // if the icon is out of date.
                if (db.isFavoritesExist(data.get(position).getId())){
                    db.deleteFavorites(data.get(position));
                    fav.setImageResource(R.drawable.ic_fav_outline);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }else{
                    db.addOneFavorite(data.get(position));
                    fav.setImageResource(R.drawable.ic_fav_solid);
                    TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
