/*
 * Each image is kept as an empty file named by its id, and the values given to insert and update
 * are ignored.
 */
package com.zalvotor.new_year.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the device's media store (authority "media"), a part of the host that Robolectric
 * does not have: each inserted image is a file named by its id in the app's files folder, and its
 * uri opens that file. The host registers it, e.g. Robolectric.setupContentProvider(
 * MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file that keeps the row of this uri. */
    public File file(Uri uri) {
        return new File(folder(), String.valueOf(ContentUris.parseId(uri)));
    }

    private File folder() {
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        return folder;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 1;
        while (new File(folder(), String.valueOf(id)).exists()) {
            id++;
        }
        try {
            new File(folder(), String.valueOf(id)).createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query gives null here, unlike the platform media store, which returns a cursor
        // over its rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
