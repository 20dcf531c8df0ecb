package com.syrotro.travel.h5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Another app's content provider, standing in for it: it records what it is sent. */
public class RecordingProvider extends ContentProvider {
    public final List<ContentValues> inserted = new ArrayList<ContentValues>();
    public final List<String[]> queried = new ArrayList<String[]>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
        queried.add(selectionArgs);
        return null;
    }

    @Override
    public boolean onCreate() {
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
