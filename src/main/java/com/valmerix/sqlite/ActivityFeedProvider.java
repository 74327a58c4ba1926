package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Content provider for offline activity-feed data under the authority
 * com.valmerix.groupdactivity_feed. It exposes three tables (offline_feed, offline_doc_video,
 * offline_question), each as a collection URI and a single-row URI keyed by _id.
 */
public class ActivityFeedProvider extends ContentProvider {

    private static final int FEED = 100;
    private static final int FEED_ID = 101;

    private static final int TIMELINE_DOC_VIDEO = 300;
    private static final int TIMELINE_DOC_VIDEO_ID = 301;

    private static final int TIMELINE_QUESTION = 500;
    private static final int TIMELINE_QUESTION_ID = 501;

    /**
     * Each URI pattern added below maps to one of the codes above. Any URI that matches none of
     * them returns NO_MATCH and reaches the default branches, which throw.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "activity_feed_offline", FEED);
        // This pattern uses "*", so it matches any text segment. The handlers still read the
        // segment with ContentUris.parseId, which throws NumberFormatException when the segment is
        // not a number.
        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "activity_feed_offline/*", FEED_ID);

        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "timeline_doc_video", TIMELINE_DOC_VIDEO);
        // "#" only matches a numeric segment, so the parseId calls for this code always get
        // digits.
        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "timeline_doc_video/#", TIMELINE_DOC_VIDEO_ID);

        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "timeline_question", TIMELINE_QUESTION);
        uriMatcher.addURI("com.valmerix.groupdactivity_feed", "timeline_question/#", TIMELINE_QUESTION_ID);
    }

    public ActivityFeedDbHelper dbHelper;

    // Initialize the provider and the database helper.
    @Override
    public boolean onCreate() {
        Log.e("appstart"," ActivityFeedDbHelper");

        // The helper is given the database file name and schema version 3.
        dbHelper = new ActivityFeedDbHelper(getContext(),"saved_activity_feed.db",null,3);
        // Returning true reports that the provider loaded.
        return true;
    }

    // Perform the query for the given URI. Use the given projection, selection,
    // selection arguments, and sort order.
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Get readable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        Cursor cursor;
        // Collection codes pass the caller's selection through unchanged. Item codes replace the
        // selection and its arguments with "_id=?", so any caller filter is ignored.
        switch (uriMatcher.match(uri)) {
            case FEED:
                cursor = sqLiteDatabase.query("offline_feed",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case FEED_ID:
                // Query a single row given by the ID in the URI.
                selection = "_id=?";
                // The row id comes from the last path segment. For example,
                // .../activity_feed_offline/12 gives the selection "_id=?" with the argument "12".
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };

                // Perform database query.
                cursor = sqLiteDatabase.query("offline_feed", projection, selection, selectionArgs,
                        null,null,sortOrder);
                break;
            case TIMELINE_DOC_VIDEO:
                cursor = sqLiteDatabase.query("offline_doc_video",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case TIMELINE_DOC_VIDEO_ID:
                // Query a single row given by the ID in the URI.
                selection = "_id=?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };

                // Perform database query.
                cursor = sqLiteDatabase.query("offline_doc_video", projection, selection, selectionArgs,
                        null,null,sortOrder);
                break;
            case TIMELINE_QUESTION:
                cursor =  sqLiteDatabase.query("offline_question",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case TIMELINE_QUESTION_ID:
                // Query a single row given by the ID in the URI.
                selection = "_id=?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };

                // Perform database query.
                cursor = sqLiteDatabase.query("offline_question", projection, selection, selectionArgs,
                        null,null,sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }

        // Registers the cursor for this URI, so the notifyChange calls in insert, update and
        // delete let observers of it reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // Insert new data into the provider with the given ContentValues.
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        // Only collection URIs accept inserts. Item URIs fall to the default branch of the first
        // switch and throw.
        final int match = uriMatcher.match(uri);
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The first switch only validates. Each table requires its data column to be present and
        // non-null before anything is written.
        switch (match) {
            case FEED:
                // getAsString returns null both when the key is missing and when its value is
                // null, so both cases are rejected.
                if (contentValues.getAsString("feed_data") == null) {
                    throw new IllegalArgumentException("feed requires data");
                }
                break;
            case TIMELINE_DOC_VIDEO:
                if (contentValues.getAsString("doc_video_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                break;
            case TIMELINE_QUESTION:
                if (contentValues.getAsString("question_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                break;
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }

        // The second switch writes, and it runs only after validation has passed.
        switch (match) {
            case FEED:
                // Insert the new row with the given values
                long id = sqLiteDatabase.insert("offline_feed", null, contentValues);
                // If the ID is -1, then the insertion failed. Log an error and return null.
                if (id == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                // The new row id is appended to the collection URI. For example,
                // .../timeline_question with row id 7 becomes .../timeline_question/7.
                return ContentUris.withAppendedId(uri,id);
            case TIMELINE_DOC_VIDEO:
                // Insert the new row with the given values
                long id1 = sqLiteDatabase.insert("offline_doc_video", null, contentValues);
                // If the ID is -1, then the insertion failed. Log an error and return null.
                if (id1 == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return ContentUris.withAppendedId(uri,id1);
            case TIMELINE_QUESTION:
                // Insert the new row with the given values
                long id2 = sqLiteDatabase.insert("offline_question", null, contentValues);
                // If the ID is -1, then the insertion failed. Log an error and return null.
                if (id2 == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                return ContentUris.withAppendedId(uri,id2);
        }
        throw new IllegalArgumentException("Insertion is not supported for " + uri);
    }

    // Updates the data at the given selection and selection arguments, with the new ContentValues.
    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        // Item URIs narrow the update to one _id. Collection URIs apply the caller's selection,
        // and a null selection updates every row in the table.
        switch (match) {
            case FEED:
                return updateOfflineFeed(uri,contentValues,selection,selectionArgs);
            case FEED_ID:
                selection = "_id=?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                return updateOfflineFeed(uri,contentValues,selection,selectionArgs);
            case TIMELINE_DOC_VIDEO:
                return updateOfflineDocVideo(uri,contentValues,selection,selectionArgs);
            case TIMELINE_DOC_VIDEO_ID:
                selection = "_id=?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                return updateOfflineDocVideo(uri,contentValues,selection,selectionArgs);
            case TIMELINE_QUESTION:
                return updateOfflineQuestion(uri,contentValues,selection,selectionArgs);
            case TIMELINE_QUESTION_ID:
                // Extract the ID from the URI so only that row is updated.
                // Selection will be "_id=?" and selection arguments will be
                // a String array containing the actual ID.
                selection = "_id=?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                return updateOfflineQuestion(uri,contentValues,selection,selectionArgs);
        }
        throw new IllegalArgumentException("Update is not supported for " + uri);
    }

    /**
     * Updates rows of offline_feed. If feed_data is supplied, it must not be null. Leaving the key
     * out entirely is allowed, so a partial update can skip it.
     */
    public int updateOfflineFeed(Uri uri, ContentValues contentValues, String selection,
                                  String[] selectionArgs) {
        if (contentValues.containsKey("feed_data")) {
            String data = contentValues.getAsString("feed_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        // Empty values return 0 before the database is opened, and no notification is sent.
        if (contentValues.size() == 0) {
            return 0;
        }
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // update returns the number of rows changed, not a row id.
        int rowsUpdated = sqLiteDatabase.update("offline_feed", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Same rules as updateOfflineFeed, applied to offline_doc_video and its doc_video_data column.
     */
    public int updateOfflineDocVideo(Uri uri, ContentValues contentValues, String selection,
                                      String[] selectionArgs) {
        if (contentValues.containsKey("doc_video_data")) {
            String data = contentValues.getAsString("doc_video_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        if (contentValues.size() == 0) {
            return 0;
        }
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowsUpdated = sqLiteDatabase.update("offline_doc_video", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
    /**
     * Same rules as updateOfflineFeed, applied to offline_question and its question_data column.
     */
    public int updateOfflineQuestion(Uri uri, ContentValues contentValues, String selection,
                                      String[] selectionArgs) {
        if (contentValues.containsKey("question_data")) {
            String data = contentValues.getAsString("question_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        if (contentValues.size() == 0) {
            return 0;
        }
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowsUpdated = sqLiteDatabase.update("offline_question", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    // Delete the data at the given selection and selection arguments.
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowDeleted;
        String id;
        // Collection URIs delete whatever the caller's selection matches. A null selection deletes
        // every row in the table.
        switch (uriMatcher.match(uri)) {
            case FEED:
                // Delete all rows that match the selection and selection args
                rowDeleted = sqLiteDatabase.delete("offline_feed",selection,selectionArgs);
                break;
            case FEED_ID:
                // Delete a single row given by the ID in the URI
                id = String.valueOf(ContentUris.parseId(uri));
                rowDeleted = sqLiteDatabase.delete("offline_feed",
                        "_id=?", new String[] {id});
                break;
            case TIMELINE_DOC_VIDEO:
                // Delete all rows that match the selection and selection args
                rowDeleted = sqLiteDatabase.delete("offline_doc_video",selection,selectionArgs);
                break;
            case TIMELINE_DOC_VIDEO_ID:
                // Delete a single row given by the ID in the URI
                id = String.valueOf(ContentUris.parseId(uri));
                rowDeleted = sqLiteDatabase.delete("offline_doc_video",
                        "_id=?", new String[] {id});
                break;
            case TIMELINE_QUESTION:
                // Delete all rows that match the selection and selection args
                rowDeleted = sqLiteDatabase.delete("offline_question",selection,selectionArgs);
                break;
            case TIMELINE_QUESTION_ID:
                // Delete a single row given by the ID in the URI
                id = String.valueOf(ContentUris.parseId(uri));
                rowDeleted = sqLiteDatabase.delete("offline_question",
                        "_id=?", new String[] {id});
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // Observers are only notified when something was actually removed.
        if (rowDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowDeleted;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        final int match = uriMatcher.match(uri);
        // Collection URIs map to the vnd.android.cursor.dir type, and single-row URIs map to the
        // vnd.android.cursor.item type.
        switch (match) {
            case FEED:
                return "vnd.android.cursor.dir/com.valmerix.groupdactivity_feed/activity_feed_offline";
            case FEED_ID:
                return "vnd.android.cursor.item/com.valmerix.groupdactivity_feed/activity_feed_offline";
            case TIMELINE_DOC_VIDEO:
                return "vnd.android.cursor.dir/com.valmerix.groupdactivity_feed/timeline_doc_video";
            case TIMELINE_DOC_VIDEO_ID:
                return "vnd.android.cursor.item/com.valmerix.groupdactivity_feed/timeline_doc_video";
            case TIMELINE_QUESTION:
                return "vnd.android.cursor.dir/com.valmerix.groupdactivity_feed/timeline_question";
            case TIMELINE_QUESTION_ID:
                return "vnd.android.cursor.item/com.valmerix.groupdactivity_feed/timeline_question";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }
}
