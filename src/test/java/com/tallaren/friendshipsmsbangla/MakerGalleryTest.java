/*
 * Makes two pictures through the quotes maker and checks that the gallery lists, shares, deletes
 * and previews them, and that an empty gallery says so. makePicture drives the maker as a user
 * would from Home's first quote row. It picks the second font and a palette colour, then saves
 * into the external storage folder the gallery reads.
 */
package com.tallaren.friendshipsmsbangla;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.activity.ActivityGallery;
import com.tallaren.friendshipsmsbangla.activity.ActivityQuotesMaker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The quotes maker saves pictures that the gallery lists, shares and deletes. */
public class MakerGalleryTest extends AppTestBase {

    /** Starts the maker as a quote row does, then picks a font and a colour and saves. */
    private static void makePicture(ActivityMain activity, int colorPosition) {
        View home = section(activity).getView();
        // Home's quote list must hold twenty rows before the first row's maker button is used.
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20);
        RecyclerView rows = home.findViewById(R.id.QuotesRv);
        rows.getChildAt(0).findViewById(R.id.QMaker).performClick();
        ActivityQuotesMaker maker = startNext(activity, ActivityQuotesMaker.class);
        TextView quote = maker.findViewById(R.id.quote);
        // The maker must receive the same quote text the row shows.
        assertEquals(text(rows.getChildAt(0), R.id.quote), quote.getText().toString());

        Typeface before = quote.getTypeface();
        ((RecyclerView) maker.findViewById(R.id.fonts)).getChildAt(1).performClick();
        // Only checks that tapping the second font replaced the typeface object.
        assertNotSame(before, quote.getTypeface());
        // The palette grid sits inside ColorFragment's frame; its cells appear only after the
        // child fragment attaches, hence the wait.
        GridView palette = maker.findViewById(R.id.palette_colors).findViewById(android.R.id.content);
        waitFor(() -> palette.getChildCount() > colorPosition);
        // Position 1 is yellow and 2 cyan in the maker's palette order, which the next assert
        // relies on.
        palette.performItemClick(palette.getChildAt(colorPosition), colorPosition, colorPosition);
        assertEquals(colorPosition == 1 ? Color.YELLOW : Color.CYAN, quote.getCurrentTextColor());
        // Saving writes a PNG whose name holds the current milliseconds.
        maker.findViewById(R.id.save).performClick();
    }

    @Test
    public void aSavedPictureIsListedSharedPreviewedAndDeleted() throws InterruptedException {
        ActivityMain activity = launch();
        // The folder the maker writes to, counted directly to check each save and delete.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.FolderName));
        makePicture(activity, 1);
        // Ensures the two saves get different millisecond timestamps and so two file names.
        Thread.sleep(5);
        makePicture(activity, 2);
        // Both saves must be present as separate files.
        assertEquals(2, folder.listFiles().length);

        // Uses the same navigation call as the drawer; the gallery starts as its own activity.
        activity.onNavigationSelected(R.id.nav_gallery);
        ActivityGallery gallery = startNext(activity, ActivityGallery.class);
        View root = gallery.getWindow().getDecorView();
        assertEquals(2, itemCount(root, R.id.List));
        // With pictures present, the empty-state view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.noResult).getVisibility());
        RecyclerView list = root.findViewById(R.id.List);

        list.getChildAt(0).findViewById(R.id.share).performClick();
        // Share starts a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a Uri whose authority is the app's package name, not a plain
        // file path.
        assertEquals(activity.getPackageName(), picture.getAuthority());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation; the positive button removes the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> itemCount(root, R.id.List) == 1);
        assertEquals(1, folder.listFiles().length);
        // The remaining file is not the shared one, so deleting row 0 removed the same picture
        // that sharing row 0 sent.
        assertFalse(folder.listFiles()[0].getName().equals(picture.getLastPathSegment()));

        // Tapping a row opens a preview dialog.
        list.getChildAt(0).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap();
        Bitmap preview = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The preview must show the same Bitmap instance as the row, not a reloaded copy.
        assertSame(shown, preview);
    }

    @Test
    public void anEmptyGallerySaysNoResult() {
        // No picture is saved in this test, so the gallery has nothing to list.
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.noResult).getVisibility());
    }
}
