/*
 * A content provider for tests that records the _data path of each insert in a list and removes
 * entries matching a "_data=?" delete. ShareTest registers it at the media store authority and
 * reads the paths field directly to see which saved pictures the app has recorded or removed.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host's part: a media store that keeps the _data path it is given, as Android's media store
 * did for apps with legacy storage. Robolectric's own fake rewrites that path.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Package-private so tests can inspect it; insertion order is kept and duplicates are allowed.
     */
    final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The id is the list size after adding, so the first insert gets id 1 and the second id 2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            String path = it.next();
            // Only the exact selection "_data=?" matches; any other selection deletes nothing and
            // returns 0, and selectionArgs is read only once the selection has matched. Every
            // entry equal to the argument is removed and counted.
            if ((MediaStore.MediaColumns.DATA + "=?").equals(selection) && path.equals(selectionArgs[0])) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
