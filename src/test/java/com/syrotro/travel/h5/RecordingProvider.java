/*
 * This content provider stands in for another app's provider in tests. A test registers it under
 * an authority with Robolectric.setupContentProvider and adds rows before the code under test
 * queries it. insert and query record what they receive for later assertions. query builds its
 * answer from the stored rows, and the other operations change nothing.
 */
package com.syrotro.travel.h5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Another app's content provider, standing in for it: it records what it is sent and answers
 * queries with its rows (each row's values by column name, in the columns asked for).
 */
public class RecordingProvider extends ContentProvider {
    public final List<ContentValues> inserted = new ArrayList<ContentValues>();
    public final List<String[]> queried = new ArrayList<String[]>();
    public final List<ContentValues> rows = new ArrayList<ContentValues>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
        // Only the selection arguments are recorded, not the selection or projection, and the
        // value is stored even when it is null.
        queried.add(selectionArgs);
        // With no rows stored, the caller gets a null cursor instead of an empty one.
        if (rows.isEmpty()) {
            return null;
        }
        // The cursor's columns are exactly the requested projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : row.keySet()) {
                // MatrixCursor.RowBuilder.add(column, value) ignores columns that are not in the
                // projection, and projected columns a row lacks stay null.
                builder.add(column, row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded, so its queries can be answered.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
