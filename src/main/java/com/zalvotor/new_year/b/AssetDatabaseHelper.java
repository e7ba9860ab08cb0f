/*
 * Provides the app's SQLite database by copying a prebuilt file from the assets into the app's
 * databases folder when no readable copy is there, then opening it. The constructor stores the
 * context in a static field that the static copy and path helpers read, so an instance must exist
 * before initializeDatabase runs. onCreate and onUpgrade are empty, so the tables come only from
 * the asset file.
 */
package com.zalvotor.new_year.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
    private static AssetDatabaseHelper instance = null;
    private static Context appContext;

    public AssetDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, AppConfig.databaseName, factory, version);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database will be provided from the asset, So not required in this case.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Required Override but Optional functionality, So not in use.
    }


    /**
     * The static instance makes this run once per process. The helper opens the file writable at
     * version 2, and since both hooks do nothing, the copied tables stay as they are.
     */
    public void initializeDatabase() {
        if (instance == null) {
            if (!checkDatabaseExists()) {
                copyDatabaseFromAssets();
            }
            instance = new AssetDatabaseHelper(appContext, null, 2);
            instance.getWritableDatabase();
        }
    }

    /**
     * Opens the file read-only as a probe; any failure, a missing file included, leaves database
     * null and yields false.
     */
    public static boolean checkDatabaseExists() {
        SQLiteDatabase database = null;
        try {
            String path = getDatabasePath();
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            database.close();
        } catch (Throwable ignore) {
        }
        return database != null;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream. Any exception is
     * printed and swallowed, so the caller is not told whether the copy worked.
     */
    private static void copyDatabaseFromAssets() {
        try {
            InputStream is = appContext.getAssets().open(AppConfig.databaseName);
            String path = getDatabasePath();
            File dir = new File(appContext.getApplicationInfo().dataDir + "/databases/");

            if (!dir.exists()) // If the directory not exists, create it
                dir.mkdir();

            OutputStream os = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = is.read(buffer);
                if (length <= 0) {
                    break;
                }
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String getDatabasePath() {
        return appContext.getApplicationInfo().dataDir + "/databases/" + AppConfig.databaseName;
    }

}
