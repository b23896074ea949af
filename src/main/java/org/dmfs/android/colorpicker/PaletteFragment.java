/*
 * Shows one Palette as a square grid of colour fields and reports taps to the parent fragment.
 * setPalette must store the palette before onCreateView runs, because the PaletteGridAdapter and
 * the click handler both read mPalette. Once the view exists, a global-layout listener sizes the
 * grid to the smaller inner side of the root view, splits that size into equal columns, and
 * centres any leftover pixels with padding. The listener is never removed, so the sizing runs
 * again on every later layout pass.
 */
package org.dmfs.android.colorpicker;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.dmfs.android.colorpicker.palettes.Palette;
import org.dmfs.android.retentionmagic.SupportFragment;
import org.dmfs.android.retentionmagic.annotations.Retain;

/**
 * A retained {@link Fragment}, that presents the colors of a {@link Palette} in a grid and notifies about selected colors by calling
 * {@link OnColorSelectedListener#onColorSelected(int, String, String, String)} of the parent {@link Fragment}.
 * 
 */
public final class PaletteFragment extends SupportFragment implements AdapterView.OnItemClickListener
{

	public interface OnColorSelectedListener
	{
		/**
		 * Called, when the PaletteFragment receives a click on a color. Implement this interface to handle such selections.
		 * 
		 * @param color
		 *            Palette color
		 *
		 * @param paletteId
		 * 			  Palette id
		 *
		 * @param colorName
		 * 			  Name of the Palette color
		 *
		 * @param paletteName
		 * 			  Name of the Palette
		 */
		public void onColorSelected(int color, String paletteId, String colorName, String paletteName);
	}

    @Retain
	private Palette mPalette;
	/**
	 * Created again in each onCreateView, and also read inside the layout listener to get the
	 * column count.
	 */
	private PaletteGridAdapter mAdapter;


	/**
	 * Only stores the palette; a grid that is already built keeps its old adapter until the view
	 * is created again.
	 */
	public void setPalette(Palette palette)
	{
		mPalette = palette;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.org_dmfs_colorpickerdialog_palette_grid, container, false);

        final GridView gridview = rootView.findViewById(android.R.id.content);

        // The adapter supplies one circular colour field per palette colour, and the palette's
        // column count sets the grid's columns.
        mAdapter = new PaletteGridAdapter(getActivity(), mPalette);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
        gridview.setNumColumns(mAdapter.getNumColumns());

		// adjust column & row size when the layout is made
		gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
                // Subtracting the padding gives the inner box; taking the smaller side keeps the
                // grid square inside it.
                int height = rootView.getHeight() - rootView.getPaddingTop() - rootView.getPaddingBottom();
                int width = rootView.getWidth() - rootView.getPaddingLeft() - rootView.getPaddingRight();
                int size = height < width ? height : width;
                int margin = 0;
                // getHorizontalSpacing is only available from Jelly Bean, so older versions assume
                // a gap of 8dp. The oldest versions (Gingerbread MR1 and below) count one gap per
                // column rather than one between each pair of columns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    margin = gridview.getHorizontalSpacing() * (mAdapter.getNumColumns() - 1);
                }
                else
                {
                    DisplayMetrics metrics = inflater.getContext().getResources().getDisplayMetrics();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    {
                        margin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics)) * (mAdapter.getNumColumns() - 1);
                    }
                    else
                    {
                        margin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics)) * mAdapter.getNumColumns();
                    }
                }
                // Example: size 300, 4 columns and spacing 10 give margin 30 and column width (300
                // - 30) / 4 = 67. fullWidth is then 4*67 + 30 = 298, which is below 299, so the
                // grid gets padding (300 - 298) / 2 = 1 on each side.
                int columnSize = (size - margin) / mAdapter.getNumColumns();
                
                int fullWidth = mAdapter.getNumColumns() * columnSize + margin;
                
                // A shortfall of only one pixel counts as a full fit, and padding left over from
                // an earlier pass is reset to 0.
                if (fullWidth < size - 1)
                {
                    int pad = (size - fullWidth) / 2;
                    if (pad > 0)
                    {
                        gridview.setPadding(pad, pad, pad, pad);
                    }
                }
                else
                {
                    gridview.setPadding(0, 0, 0, 0);
                }
                
                gridview.setColumnWidth(columnSize);
                
                // manually set the height
                ViewGroup.LayoutParams lp = gridview.getLayoutParams();
                // The grid becomes a size-by-size square. Layout params are replaced only when the
                // height differs, because setLayoutParams starts another layout pass that calls
                // this listener again. Once the height already equals size, that loop stops.
                if (lp == null || lp.height != size)
                {
                    lp = new LinearLayout.LayoutParams(size, size);
                    gridview.setLayoutParams(lp);
                }
			}

		});

		return rootView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Fragment parentFragment = getParentFragment();
		// The grid position is the palette index. Taps are ignored when the fragment has no parent
		// fragment or the parent does not implement OnColorSelectedListener.
		if (parentFragment instanceof OnColorSelectedListener)
		{
			((OnColorSelectedListener) parentFragment).onColorSelected(mPalette.colorAt(position), mPalette.id(), mPalette.nameOfColorAt(position), mPalette.name());
		}
	}

}
