/*
 * Lets the user restyle a quote from the launch intent and save it as a picture. The font list is
 * built from the file names under assets/font, and a pick calls back onIndexChanged with a
 * position that indexes that same array. Colours come from a fixed eight-colour palette shown
 * through a nested chain, with ColorFragment holding the library's PaletteFragment. Its selection
 * callback reaches back into this activity's quote view. Saving draws the quote view as it
 * currently looks into a bitmap, writes it as a timestamped PNG, and reports the path or the error
 * in a toast.
 */
package com.tallaren.friendshipsmsbangla.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.adapter.quotes_maker.FontAdapter;
import com.tallaren.friendshipsmsbangla.adapter.quotes_maker.IndexChangedListener;
import com.sdsmdg.tastytoast.TastyToast;

import org.dmfs.android.colorpicker.PaletteFragment;
import org.dmfs.android.colorpicker.palettes.ArrayPalette;
import org.dmfs.android.colorpicker.palettes.Palette;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the quote of the "Quotes" extra into a picture: a font from assets/font, a colour from
 * the palette, and a PNG saved into the FolderName folder of external storage.
 */
public class ActivityQuotesMaker extends AppCompatActivity implements IndexChangedListener.CurrentCollageIndexChangedListener {

    private TextView quote;
    /**
     * File names listed from assets/font, in the order the font list shows them; an empty array
     * when listing fails.
     */
    private String[] fonts;
    /**
     * Eight colours with matching names, four per row; the two arrays must keep the same length
     * and order, since one position indexes both, e.g. position 1 gives YELLOW and "Yellow".
     */
    private final Palette palette = new ArrayPalette("quote_colors", "Quote colours",
            new int[]{Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.LTGRAY, Color.BLACK},
            new String[]{"White", "Yellow", "Cyan", "Green", "Magenta", "Red", "Light grey", "Black"}, 4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_maker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.maker);

        quote = findViewById(R.id.quote);
        // Without the extra the text is null, which TextView shows as empty.
        quote.setText(getIntent().getStringExtra("Quotes"));

        // A failed listing leaves an empty font list instead of stopping the screen.
        try {
            fonts = getAssets().list("font");
        } catch (IOException e) {
            fonts = new String[0];
        }
        RecyclerView fontList = findViewById(R.id.fonts);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is passed both as the context and as the listener told of a tapped font's
        // position.
        fontList.setAdapter(new FontAdapter(this, fonts, this,
                getResources().getColor(R.color.font_default), getResources().getColor(R.color.font_selected)));

        // On recreation the fragment manager restores ColorFragment itself, so adding it again
        // would stack a second palette.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.palette, new ColorFragment()).commit();
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    public void onIndexChanged(int position) {
        // The position indexes the same fonts array the adapter was built from, and the asset path
        // is "font/" plus that listed file name; a new Typeface is created on every pick.
        quote.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fonts[position]));
    }

    private void save() {
        // The bitmap takes the view's laid-out size, so this needs a finished layout; a zero width
        // or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(quote.getWidth(), quote.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view itself captures the chosen font, colour and background exactly as they
        // appear on screen.
        quote.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.FolderName));
        // Creates the folder and its parents when missing; if that fails, opening the stream below
        // fails and the error toast reports it.
        folder.mkdirs();
        // The millisecond timestamp in the name keeps successive saves apart, which is why the
        // gallery test pauses between two saves.
        File file = new File(folder, "Quote_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream whether the write succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            TastyToast.makeText(getApplication(), getString(R.string.saved) + " " + file.getPath(), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        } catch (IOException e) {
            TastyToast.makeText(getApplication(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the maker and returns to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the PaletteFragment, which tells its parent fragment of the chosen colour.
     */
    public static class ColorFragment extends Fragment implements PaletteFragment.OnColorSelectedListener {

        /**
         * Builds a bare frame with a fixed id so the palette child fragment has a container to be
         * added into.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.setId(R.id.palette_colors);
            // On recreation the child fragment manager restores the PaletteFragment, so it is
            // added only once.
            if (savedInstanceState == null) {
                PaletteFragment paletteFragment = new PaletteFragment();
                // Reads the palette from the hosting activity, so this fragment works only inside
                // ActivityQuotesMaker.
                paletteFragment.setPalette(((ActivityQuotesMaker) getActivity()).palette);
                getChildFragmentManager().beginTransaction().add(R.id.palette_colors, paletteFragment).commit();
            }
            return frame;
        }

        /**
         * Receives the tapped colour's value from the palette; the quote text takes that colour at
         * once.
         */
        @Override
        public void onColorSelected(int color, String paletteId, String colorName, String paletteName) {
            ((ActivityQuotesMaker) getActivity()).quote.setTextColor(color);
        }
    }
}
