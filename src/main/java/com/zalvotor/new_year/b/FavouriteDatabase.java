/*
 * Reads and writes the favourites table and draws random rows from a named table in the database
 * file it opens. Writes return 0 on success and 1 when SQLite throws an SQLException. onCreate and
 * onUpgrade are empty, so the tables must already exist in the file.
 */
package com.zalvotor.new_year.b;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvotor.new_year.d.StatusItem;

public class FavouriteDatabase extends SQLiteOpenHelper {

    public FavouriteDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Deleting an id that matches no row still returns 0.
     */
    public int deleteFavourite(int rowId) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        int returnVal = 0;
        try {
            String query = "delete from " + AppConfig.favouriteTableName + " where id = " + rowId;
            sqliteDatabase.execSQL(query);
            Log.e("sql", query);
        } catch (SQLException ex) {
            Log.e("sql", ex.getMessage());
            returnVal = 1;
        }
        return returnVal;
    }

    /**
     * Returns up to 60 rows in random order. tableName is spliced into the SQL text, so it must be
     * a plain table name.
     */
    public Cursor queryRandomRows(String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        return database.rawQuery("select * from " + tableName + " order by RANDOM() limit 60", null);
    }

    /**
     * The five values bind to the placeholders in the listed column order; the id column is not
     * set here.
     */
    public int insertFavourite(StatusItem item) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        int returnVal = 0;
        try {
            String query = "insert into " + AppConfig.favouriteTableName + " (text,image_id,font_path,text_color,shadow_color) " +
                    "values(?,?,?,?,?)";
            sqliteDatabase.execSQL(query, new Object[]{item.getText(), item.getImageId(), item.getFontPath(),
                    item.getTextColor(), item.getShadowColor()});
            Log.e("sql", query);
        } catch (SQLException ex) {
            Log.e("sql", ex.getMessage());
            returnVal = 1;
        }
        return returnVal;
    }

}
