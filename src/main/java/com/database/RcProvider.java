/*
 * Gives access to the area and news tables of the main RsDbHelper database through a content
 * provider with one authority. A static UriMatcher turns each URI into a code: 0 and 2 stand for a
 * whole table, and 1 and 3 stand for one row, chosen by the numeric last path segment. Every
 * public method switches on that code and throws IllegalArgumentException for any other URI.
 * Writes run in a transaction that is marked successful only after the table call returns, and
 * observers are notified with the caller's URI. query registers its cursor for those
 * notifications. onCreate must run before the other methods, because it sets the shared helper.
 */
package com.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RcProvider extends ContentProvider {
    /**
     * This is the base for the table URIs. Its authority must match the matcher entries below, or
     * the URIs built from it would not match.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://rc.sing.database.provider");

    public static final Uri AREA_URI = Uri.withAppendedPath(CONTENT_URI, "area");
    public static final Uri NEWS_URI = Uri.withAppendedPath(CONTENT_URI, "news");
    /**
     * Codes: 0 is area, 1 is area/#, 2 is news, 3 is news/#. The # matches only digits, so
     * area/abc gives NO_MATCH and falls to each method's default branch.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("rc.sing.database.provider", "area", 0);
        URI_MATCHER.addURI("rc.sing.database.provider", "area/#", 1);
        URI_MATCHER.addURI("rc.sing.database.provider", "news", 2);
        URI_MATCHER.addURI("rc.sing.database.provider", "news/#", 3);
    }
    /**
     * Set in onCreate from the process-wide singleton, so this provider and SongDbManager work
     * through one SQLiteOpenHelper.
     */
    private RsDbHelper dbHelper;

    public RcProvider() {
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // db.delete returns the number of rows it removed, so result is 0 when nothing matched,
        // and then no observer is notified.
        int result = -1;

        List<Uri> modifyUri = new ArrayList<Uri>();
        try {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached. For an unknown URI the throw skips that call, so the transaction rolls
            // back.
            db.beginTransaction();
            int code = URI_MATCHER.match(uri);
            switch (code) {
                case 0:
                    result = db.delete("area", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case 1:
                    // For an item URI the row id is bound as an argument, and the caller's
                    // selection and selectionArgs are not used.
                    result = db.delete("area", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;
                case 2:
                    result = db.delete("news", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case 3:
                    result = db.delete("news", "_id=?", new String[]{uri.getLastPathSegment()});
                    db.setTransactionSuccessful();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }
        } finally {
            db.endTransaction();
        }
        // Notification comes after the transaction has ended, so observers that re-query see
        // committed rows. The URI notified is the one the caller passed, for example news/5.
        if(result > 0){
            getContext().getContentResolver().notifyChange(uri, null);
            for(Uri u : modifyUri){
                getContext().getContentResolver().notifyChange(u, null);
            }
        }
        return result;
    }

    @Override
    public final String getType(Uri uri) {
        // Table URIs get the dir MIME type and single-row URIs get the item type. For example,
        // news/3 gives vnd.android.cursor.item/vnd.rc_database.news.
        String uriType = "";
        switch (URI_MATCHER.match(uri)) {
            case 0:
                uriType = "vnd.android.cursor.dir/vnd.rc_database.area";
                break;
            case 1:
                uriType = "vnd.android.cursor.item/vnd.rc_database.area";
                break;
            case 2:
                uriType = "vnd.android.cursor.dir/vnd.rc_database.news";
                break;
            case 3:
                uriType = "vnd.android.cursor.item/vnd.rc_database.news";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return uriType;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            long id = 0;
            Uri returnUri = null;
            int code = URI_MATCHER.match(uri);
            switch (code) {
                // The table URI and the item URI both insert into area. An id in the caller's URI
                // is not used, and the new row's id comes from insertOrThrow.
                case 0:
                case 1:
                    id = db.insertOrThrow("area", null, values);
                    returnUri = ContentUris.withAppendedId(AREA_URI, id);
                    // Observers are told about the new row's URI, not the table URI the caller
                    // passed.
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    db.setTransactionSuccessful();
                    break;
                case 2:
                case 3:
                    id = db.insertOrThrow("news", null, values);
                    returnUri = ContentUris.withAppendedId(NEWS_URI, id);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    db.setTransactionSuccessful();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }

            return returnUri;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final boolean onCreate() {
        // Returning true reports that the provider loaded. The database file is only opened by the
        // first get...Database call.
        dbHelper = RsDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 0:
                builder.setTables("area");
                break;
            case 1:
                // For item URIs the id becomes an extra WHERE term, which SQLiteQueryBuilder joins
                // to the caller's selection with AND.
                builder.appendWhere("_id=" + uri.getLastPathSegment());
                builder.setTables("area");
                break;
            case 2:
                builder.setTables("news");
                break;
            case 3:
                builder.appendWhere("_id=" + uri.getLastPathSegment());
                builder.setTables("news");
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI:" + uri);
        }
        // groupBy and having are always passed as null, so callers of this provider cannot group
        // rows.
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a later notifyChange on this URI, sent by delete, insert or update, mark the
        // cursor's content as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // As in delete, result holds the number of rows changed, and 0 skips notification.
        int result = -1;

        List<Uri> modifyUri = new ArrayList<Uri>();
        try {
            db.beginTransaction();

            int code = URI_MATCHER.match(uri);
            long id = 0;
            switch (code) {
                case 0:
                    result = db.update("area", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case 1:
                    // parseId reads the last segment as a long, and the match code has already
                    // ensured it is numeric. It is then ANDed with the caller's selection: id 7
                    // with read=0 gives _id=7 AND (read=0), and selectionArgs bind only to the
                    // caller's placeholders.
                    id = ContentUris.parseId(uri);
                    result = db.update("area", values, "_id=" + id
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ")" : ""), selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case 2:
                    result = db.update("news", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case 3:
                    // Same id-plus-selection rule as the area item case, applied to the news
                    // table.
                    id = ContentUris.parseId(uri);
                    result = db.update("news", values, "_id=" + id
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ")" : ""), selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }
        } finally {
            db.endTransaction();
        }
        if(result > 0){
            getContext().getContentResolver().notifyChange(uri, null);
            for(Uri u : modifyUri){
                getContext().getContentResolver().notifyChange(u, null);
            }
        }
        return result;
    }
}
