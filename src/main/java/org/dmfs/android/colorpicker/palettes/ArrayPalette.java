/*
 * Implements Palette by reading straight from arrays given at construction. A position indexes
 * both the colour and the name arrays, and the number of colours is the colour array's length.
 */
package org.dmfs.android.colorpicker.palettes;

/**
 * A {@link Palette} over fixed arrays of colours and their names.
 */
public final class ArrayPalette implements Palette
{
	private final String mId;
	private final String mName;
	private final int[] mColors;
	private final String[] mColorNames;
	private final int mColumns;


	/**
	 * The arrays are kept, not copied; colorNames needs at least as many entries as colors.
	 */
	public ArrayPalette(String id, String name, int[] colors, String[] colorNames, int columns)
	{
		mId = id;
		mName = name;
		mColors = colors;
		mColorNames = colorNames;
		mColumns = columns;
	}


	@Override
	public String id()
	{
		return mId;
	}


	@Override
	public String name()
	{
		return mName;
	}


	@Override
	public int numberOfColors()
	{
		return mColors.length;
	}


	@Override
	public int colorAt(int position)
	{
		return mColors[position];
	}


	@Override
	public String nameOfColorAt(int position)
	{
		return mColorNames[position];
	}


	@Override
	public int numberOfColumns()
	{
		return mColumns;
	}
}
