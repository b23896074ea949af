package org.dmfs.android.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.dmfs.android.colorpicker.palettes.Palette;

/**
 * Shows the colors of a palette in a grid.
 *
 */
public final class PaletteGridAdapter extends BaseAdapter
{

	private final Palette mPalette;
	private final LayoutInflater mLayoutInflater;


	/**
	 * Create a new palette grid.
	 *
	 * @param context
	 *            The context for which the grid is created.
	 * @param palette
	 *            The palette which's colors should be used to populate the grid.
	 */
	public PaletteGridAdapter(@NonNull Context context, @NonNull Palette palette)
	{
		mPalette = palette;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount()
	{
		return mPalette.numberOfColors();
	}


	@Override
	@NonNull
	public Object getItem(int location)
	{
		return mPalette.colorAt(location);
	}


	@Override
	public long getItemId(int location)
	{
		// The position doubles as the id, so ids are not stable across palette changes.
		return location;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views are reused. Inflating with a null parent ignores the layout's root layout
		// params.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.org_dmfs_colorpickerdialog_palette_field, null);
		}

		// A full 360 degree arc draws a filled circle in the palette color; a new drawable is
		// built on every bind.
		ShapeDrawable drawable = new ShapeDrawable(new ArcShape(0, 360));
		drawable.getPaint().setColor(mPalette.colorAt(position));
		// setBackground exists only from Jelly Bean; older versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			convertView.setBackgroundDrawable(drawable);
		}
		else
		{
			convertView.setBackground(drawable);
		}

		return convertView;
	}


	/**
	 * The fragment uses this for both the grid's column count and its spacing and size
	 * calculations.
	 */
	public int getNumColumns()
	{
		return mPalette.numberOfColumns();
	}


}
