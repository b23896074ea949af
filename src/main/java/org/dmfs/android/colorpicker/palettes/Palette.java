package org.dmfs.android.colorpicker.palettes;

/**
 * A named set of colours, each with a name, laid out in a number of columns.
 */
public interface Palette
{
	public String id();

	public String name();

	public int numberOfColors();

	public int colorAt(int position);

	public String nameOfColorAt(int position);

	public int numberOfColumns();
}
