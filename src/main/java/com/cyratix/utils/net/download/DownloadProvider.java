/*
 * Records each download as a row in a SQLite table and, on every successful insert, starts a
 * worker thread that streams the row's uri over HTTP into a subfolder of external storage. The
 * worker writes the file path, total_bytes and current_bytes back into the same row through
 * updateRow as bytes arrive, so readers see progress through query. update and delete always
 * throw, so after the insert only the worker changes a row. When the worker ends it always sends
 * one broadcast, chosen by whether the copy finished, carrying the row id and uri.
 */
package com.cyratix.utils.net.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's download provider: keeps one row per download in TransplantConstants.DB_NAME; an
 * insert fetches the row's uri to external storage on its own thread and then broadcasts
 * ACTION_DOWNLOAD_COMPLETED or DOWNLOAD_FAULT to the row's notification class.
 */
public class DownloadProvider extends ContentProvider {

    private static final String TAG = "DownloadProvider";
    private static final String TABLE = "downloads";
    private static final int DB_VERSION = 1;
    /**
     * Match code for the single path "download" under the authority. Every other uri, including
     * one with an id appended such as the uri insert returns, gives NO_MATCH, which query and
     * insert reject.
     */
    private static final int DOWNLOADS = 1;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(TransplantConstants.AUTHORITY, "download", DOWNLOADS);
    }

    /**
     * Set in onCreate, which runs before query or insert. Every worker thread shares it through
     * updateRow, so worker writes and caller queries go through this one helper.
     */
    private SQLiteOpenHelper mOpenHelper = null;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, TransplantConstants.DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The _id column is the row id that insert returns. The worker uses it as the key for
            // every later update.
            db.execSQL("CREATE TABLE " + TABLE + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT,"
                    + "cookiedata TEXT,"
                    + "visibility INTEGER,"
                    + "notificationpackage TEXT,"
                    + "notificationclass TEXT,"
                    + "destination INTEGER,"
                    + "title TEXT,"
                    + "_data TEXT,"
                    + "total_bytes INTEGER,"
                    + "current_bytes INTEGER"
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // Any version change drops the table, so all recorded downloads are lost. The table is
            // then rebuilt empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database file is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (sURIMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // The caller's projection, selection and sort order are passed through unchanged, with no
        // grouping.
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sURIMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure. In that case no thread starts and the
        // caller gets null.
        long rowId = db.insert(TABLE, null, values);
        if (rowId == -1) {
            Log.d(TAG, "couldn't insert into downloads database");
            return null;
        }
        // The worker gets its own copy of the values, so later changes to the caller's object do
        // not reach it. It starts only after the row exists, so its updateRow calls have a row to
        // hit.
        new Thread(new DownloadThread(rowId, new ContentValues(values))).start();
        // The returned uri is CONTENT_URI plus the new id. For example, id 7 gives CONTENT_URI/7.
        return ContentUris.withAppendedId(TransplantConstants.CONTENT_URI, rowId);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Cannot update URI: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Cannot delete URI: " + uri);
    }

    /**
     * Matches by _id with a bound argument. A row that no longer exists is simply updated zero
     * times.
     */
    private void updateRow(long rowId, ContentValues values) {
        mOpenHelper.getWritableDatabase().update(TABLE, values, "_id = ?",
                new String[] {String.valueOf(rowId)});
    }

    /**
     * Fetches one row's uri into external storage's download folder (destination 0).
     */
    private class DownloadThread implements Runnable {
        private final long rowId;
        private final ContentValues row;

        DownloadThread(long rowId, ContentValues row) {
            this.rowId = rowId;
            this.row = row;
        }

        /**
         * Order matters: check storage, connect, require status 200, record path and length,
         * stream, then check the byte count. Any IOException on the way skips straight to the
         * fault broadcast.
         */
        public void run() {
            String url = row.getAsString("uri");
            boolean success = false;
            HttpURLConnection conn = null;
            try {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    throw new IOException("external storage not mounted");
                }
                File dir = new File(Environment.getExternalStorageDirectory(),
                        TransplantConstants.DEFAULT_DL_SUBDIR);
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // FileOutputStream later fails with an IOException.
                dir.mkdirs();

                conn = (HttpURLConnection) new URL(url).openConnection();
                String cookie = row.getAsString("cookiedata");
                // The Cookie header is sent only for a non-empty cookiedata value.
                if (cookie != null && cookie.length() > 0) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                // Any status but 200, for example 206 or 404, ends as a fault before any file is
                // created.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }

                String name = Uri.parse(url).getLastPathSegment();
                if (name == null || name.length() == 0) {
                    name = String.valueOf(rowId);
                }
                File file = new File(dir, name);
                // An unknown length stays -1 until the end, so the counts differ until then.
                long total = conn.getContentLengthLong();
                long current = 0;
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("total_bytes", total);
                values.put("current_bytes", current);
                updateRow(rowId, values);

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    // Each read of up to 8192 bytes is written out and then recorded, so there is
                    // one database update per chunk.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // The same object is reused, and clearing it keeps _data and total_bytes
                        // from being rewritten on every chunk.
                        values.clear();
                        values.put("current_bytes", current);
                        updateRow(rowId, values);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // With total 1000, getting 900 throws. With total -1 and 900 bytes read,
                // total_bytes becomes 900, so the two counts then match.
                if (total != current) {
                    if (total >= 0) {
                        throw new IOException("got " + current + " of " + total + " bytes");
                    }
                    values.clear();
                    values.put("total_bytes", current);
                    updateRow(rowId, values);
                }
                success = true;
            } catch (IOException e) {
                Log.e(TAG, "download of " + url + " failed", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            Intent intent = new Intent(success ? TransplantConstants.ACTION_DOWNLOAD_COMPLETED
                    : TransplantConstants.DOWNLOAD_FAULT);
            String pkg = row.getAsString("notificationpackage");
            String cls = row.getAsString("notificationclass");
            // The target is set only when both package and class are present. Otherwise the
            // broadcast goes out with just its action.
            if (pkg != null && cls != null) {
                intent.setClassName(pkg, cls);
            }
            // The id extra is put as an int, not a long.
            intent.putExtra("id", (int) rowId);
            intent.putExtra("uri", url);
            getContext().sendBroadcast(intent);
        }
    }
}
