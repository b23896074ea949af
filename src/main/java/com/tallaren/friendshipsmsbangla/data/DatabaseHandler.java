/*
 * Keeps the user's favorite quotes in a local SQLite table, one row per quote keyed by its id. The
 * constructor opens a writable database at once, so the table exists before any other method runs.
 * The add, delete, exist-check and list methods all go through that one handle. Rows map to and
 * from Quotes objects column by column: addOneFavorite writes each field and getAllFromCursor
 * reads the same columns back, highest id first.
 */
package com.tallaren.friendshipsmsbangla.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tallaren.friendshipsmsbangla.model.Quotes;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "quotes_db";

    // Database Tables
    public static final String TABLE_FAVORITES = "favorites";

    // Table Column names
    private static final String ID = "id";
    /**
     * These column names are shared by the CREATE statement, the insert and the cursor reads.
     * Renaming one here changes all three, but a table already on the device keeps its old columns
     * until onUpgrade runs.
     */
    private static final String CategoryID = "cat_id";
    private static final String CategoryName = "cat_name";
    private static final String CategoryImg = "cat_img";
    private static final String CategoryColor = "cat_color";
    private static final String Date = "date";
    private static final String Body = "body";

    private SQLiteDatabase db;
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here makes SQLiteOpenHelper call onCreate on first run, before the constructor
        // returns.
        this.db = this.getWritableDatabase();
        Log.d("DB", "Constructor");
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB", "onCreate");
        createTableFavorites(db);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);

        // Create tables again
        createTableFavorites(db);
    }

    // Tables creation
    private void createTableFavorites(SQLiteDatabase db) {
        String CREATE_TABLE_FAVORITES = "CREATE TABLE "
                + TABLE_FAVORITES + "(" + ID + " INTEGER PRIMARY KEY, " +
                CategoryID + " INTEGER, " + CategoryName + " TEXT, " + CategoryImg + " TEXT, " +
                CategoryColor + " TEXT, " + Date + " TEXT, " + Body + " TEXT )";
        db.execSQL(CREATE_TABLE_FAVORITES);
    }

    public Quotes addOneFavorite(Quotes quotes) {
        ContentValues values = new ContentValues();
        // The quote's own id becomes the primary key, so adding the same quote twice makes insert
        // fail and return -1 instead of adding a second row; the method returns its argument
        // either way.
        values.put(ID, quotes.getId());
        values.put(CategoryID, quotes.getCat_id());
        values.put(CategoryName, quotes.getCat_name());
        values.put(CategoryImg, quotes.getCat_img());
        values.put(CategoryColor, quotes.getCat_color());
        values.put(Date, quotes.getDate());
        values.put(Body, quotes.getBody());
        // Inserting Row
        db.insert(TABLE_FAVORITES, null, values);
        return quotes;
    }

    public void deleteFavorites(Quotes quotes) {
        db.delete(TABLE_FAVORITES, ID + " = ?", new String[]{String.valueOf(quotes.getId())});
    }

    public boolean isFavoritesExist(Integer id) {
        // The id is bound as a string argument; any matching row means the quote is already a
        // favorite.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAVORITES + " WHERE " + ID + " = ?", new String[]{"" + id});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public List<Quotes> getAllFavorites() {
        return getAll(TABLE_FAVORITES);
    }

    private List<Quotes> getAll(String TABLE_NAME) {
        //Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY id DESC";
        // Rows come back with the highest id first.
        Cursor cursor = db.rawQuery(selectQuery, null);
        return getAllFromCursor(cursor);
    }

    private List<Quotes> getAllFromCursor(Cursor cursor) {
        // An empty table leaves moveToFirst false, so the loop is skipped and an empty list is
        // returned.
        List<Quotes> quotesList = new ArrayList<Quotes>();
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quotes quotes = new Quotes();
                quotes.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                quotes.setCat_id(cursor.getInt(cursor.getColumnIndex(CategoryID)));
                quotes.setCat_name(cursor.getString(cursor.getColumnIndex(CategoryName)));
                quotes.setCat_img(cursor.getString(cursor.getColumnIndex(CategoryImg)));
                quotes.setCat_color(cursor.getString(cursor.getColumnIndex(CategoryColor)));
                quotes.setDate(cursor.getString(cursor.getColumnIndex(Date)));
                quotes.setBody(cursor.getString(cursor.getColumnIndex(Body)));
                quotesList.add(quotes);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers of getAll must not reuse it.
        cursor.close();
        return quotesList;
    }

}
