/*
 * Routes each URI to one of three SQLite tables and runs the query, insert, update or delete
 * against a database taken from the helper that onCreate builds. Collection URIs pass the caller's
 * selection through unchanged. Item URIs discard it and filter on _id, content_id, list_name or
 * post_id equal to the last path segment. The public update method only chooses that filter, and
 * the three per-table update helpers validate the values and perform the write. Writes that change
 * rows call notifyChange on the request URI, which is the same URI that query registers its cursor
 * on.
 */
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
import androidx.annotation.Nullable;

/**
 * Content provider for offline content pages, discussion lists and question lists under the
 * authority com.valmerix.groupdcontent_page. Single-row URIs here carry a text key taken straight
 * from the last path segment; it is not parsed as a number.
 */
public class ContentPageProvider extends ContentProvider {

    /**
     * Match codes are only compared for equality in each switch below. A code that has no case in
     * a given method falls to that method's default or trailing throw.
     */
    private static final int CONTENT_PAGE = 200;
    private static final int CONTENT_PAGE_FOR_CONTENT_ID = 201;
    private static final int CONTENT_PAGE_FOR_ROW_ID = 202;

    /**
     * DISCUSS_LIST_FOR_LIST_NAME is 402 with no 401 defined; the gap means nothing to the matcher,
     * because any distinct value other than NO_MATCH works.
     */
    private static final int DISCUSS_LIST = 400;
    private static final int DISCUSS_LIST_FOR_LIST_NAME = 402;

    private static final int QUESTION_LIST = 600;
    private static final int QUESTION_LIST_FOR_POST_ID = 601;

    /**
     * Public and static, so one matcher is shared by every instance and by any code that calls
     * match or addURI on it. Routes added elsewhere would change what all of this provider's
     * methods accept.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // UriMatcher tries child patterns in the order they were added. Because the "#" pattern
        // below is added before the "*" pattern, a numeric segment is matched as
        // CONTENT_PAGE_FOR_ROW_ID and looked up by _id, as in the URI that insert returns.
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "content_page_offline", CONTENT_PAGE);
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "content_page_offline/#", CONTENT_PAGE_FOR_ROW_ID);
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "content_page_offline/*", CONTENT_PAGE_FOR_CONTENT_ID);

        // Only a "*" item route exists for this table, so discuss_offline/anything filters by
        // list_name with that text, and rows cannot be addressed by _id through a URI.
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "discuss_offline", DISCUSS_LIST);
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "discuss_offline/*", DISCUSS_LIST_FOR_LIST_NAME);

        // As with discussions, questions_offline/<segment> always means post_id equal to that
        // segment, digits included.
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "questions_offline", QUESTION_LIST);
        uriMatcher.addURI("com.valmerix.groupdcontent_page", "questions_offline/*", QUESTION_LIST_FOR_POST_ID);
    }

    /**
     * Stays null until onCreate runs, and every entry point dereferences it. The provider
     * therefore relies on the framework calling onCreate before any query or write.
     */
    public ContentPageDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Logged at error level under the tag "appstart" each time the provider is created.
        Log.e("appstart"," ContentPageDbHelper");

        // Only the helper is built here; each entry point asks it for a readable or writable
        // database when it runs.
        dbHelper = new ContentPageDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database is opened before the URI is matched, so an unknown URI still opens it
        // before the default case throws.
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case CONTENT_PAGE:
                cursor = sqLiteDatabase.query("offline_content",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            // Reached only when the last segment contains a non-digit, because all-digit segments
            // match the row-id route first. For example, content_page_offline/abc12 filters
            // content_id = 'abc12', while content_page_offline/12 filters _id = '12'.
            case CONTENT_PAGE_FOR_CONTENT_ID:
                selection = "content_id=?";
                // The segment is bound as an argument instead of being spliced into the selection,
                // so quotes or other SQL characters in it are compared as plain text.
                selectionArgs = new String[] {uri.getLastPathSegment()};
                cursor = sqLiteDatabase.query("offline_content",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case CONTENT_PAGE_FOR_ROW_ID:
                selection = "_id=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                cursor = sqLiteDatabase.query("offline_content",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case DISCUSS_LIST:
                cursor = sqLiteDatabase.query("offline_discuss_list",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case DISCUSS_LIST_FOR_LIST_NAME:
                selection = "list_name=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                cursor = sqLiteDatabase.query("offline_discuss_list",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case QUESTION_LIST:
                cursor = sqLiteDatabase.query("offline_question_list",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            case QUESTION_LIST_FOR_POST_ID:
                selection = "post_id=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                cursor = sqLiteDatabase.query("offline_question_list",projection,selection,selectionArgs,
                        null,null,sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }
        // Registers the cursor on the request URI, so notifyChange calls made by insert, update or
        // delete on that URI reach observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Collection routes return a vnd.android.cursor.dir type, and item routes return a
        // vnd.android.cursor.item type.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT_PAGE:
                return "vnd.android.cursor.dir/com.valmerix.groupdcontent_page/content_page_offline";
            case CONTENT_PAGE_FOR_CONTENT_ID:
            // Both content-page item routes share one MIME type, so a caller cannot tell a
            // content_id lookup from an _id lookup by type alone.
            case CONTENT_PAGE_FOR_ROW_ID:
                return "vnd.android.cursor.item/com.valmerix.groupdcontent_page/content_page_offline";
            case DISCUSS_LIST:
                return "vnd.android.cursor.dir/com.valmerix.groupdcontent_page/discuss_offline";
            case DISCUSS_LIST_FOR_LIST_NAME:
                return "vnd.android.cursor.item/com.valmerix.groupdcontent_page/discuss_offline";
            case QUESTION_LIST:
                return "vnd.android.cursor.dir/com.valmerix.groupdcontent_page/questions_offline";
            case QUESTION_LIST_FOR_POST_ID:
                return "vnd.android.cursor.item/com.valmerix.groupdcontent_page/questions_offline";
            default:
                // Unknown URIs raise IllegalStateException here, while the other entry points
                // raise IllegalArgumentException.
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        // Only the three collection codes are handled. Inserting through an item URI such as
        // content_page_offline/5 reaches the default case and throws.
        final int match = uriMatcher.match(uri);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        long id;
        switch (match) {
            case CONTENT_PAGE:
                // The tag is "deeplink" followed by the match code, which gives "deeplink200" on
                // this path.
                Log.e("deeplink"+match,"_____");
                // getAsString returns null both for a missing key and for an explicit null, so
                // both are rejected. content_id is checked first, so values lacking both keys
                // report the content id message.
                if (contentValues.getAsString("content_id") == null) {
                    throw new IllegalArgumentException("Content requires a content id");
                }
                if (contentValues.getAsString("content_page_data") == null) {
                    throw new IllegalArgumentException("Content requires data");
                }
                // SQLiteDatabase.insert reports a failed insert, such as a constraint violation,
                // by returning -1 instead of throwing.
                id = sqLiteDatabase.insert("offline_content",null,contentValues);
                if (id == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    // A failed insert returns null and sends no change notification.
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                // Appends the new row id, for example 7 giving content_page_offline/7. Because
                // that segment is all digits, it reads back through the _id route.
                return ContentUris.withAppendedId(uri,id);
            case DISCUSS_LIST:
                if (contentValues.getAsString("list_name") == null) {
                    throw new IllegalArgumentException("Content requires a guid");
                }
                if (contentValues.getAsString("list_data") == null) {
                    throw new IllegalArgumentException("Content requires this field");
                }
                // Here the row id only serves the failure check, because the returned URI is built
                // from list_name instead.
                id = sqLiteDatabase.insert("offline_discuss_list",null,contentValues);
                if (id == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                // Returns discuss_offline/<list_name>, which the matcher routes to the list_name
                // filter. That URI therefore addresses every row sharing the name, not just the
                // one inserted.
                return Uri.withAppendedPath(uri,contentValues.getAsString("list_name"));
            case QUESTION_LIST:
                if (contentValues.getAsString("post_id") == null) {
                    throw new IllegalArgumentException("Question requires a post id.");
                }
                if (contentValues.getAsString("post_data") == null) {
                    throw new IllegalArgumentException("Question requires post data");
                }
                id = sqLiteDatabase.insert("offline_question_list",null,contentValues);
                if (id == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri,null);
                // Likewise keyed by post_id: post_id "p9" yields questions_offline/p9, which
                // resolves through the post_id filter.
                return Uri.withAppendedPath(uri,contentValues.getAsString("post_id"));
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    /**
     * Updates the data at the given URI with the new ContentValues.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        // Item routes overwrite whatever selection and arguments the caller passed, so only the
        // key from the URI limits the update.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT_PAGE:
                return updateContent(uri,contentValues,selection,selectionArgs);
            // As in query, an all-digit segment never reaches this case, because the row-id route
            // matches it first.
            case CONTENT_PAGE_FOR_CONTENT_ID:
                selection = "content_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateContent(uri,contentValues,selection,selectionArgs);
            case CONTENT_PAGE_FOR_ROW_ID:
                selection = "_id=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                return updateContent(uri,contentValues,selection,selectionArgs);
            case DISCUSS_LIST:
                return updateDiscussList(uri,contentValues,selection,selectionArgs);
            case DISCUSS_LIST_FOR_LIST_NAME:
                selection = "list_name=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                return updateDiscussList(uri,contentValues,selection,selectionArgs);
            case QUESTION_LIST:
                return updateQuestionList(uri,contentValues,selection,selectionArgs);
            case QUESTION_LIST_FOR_POST_ID:
                selection = "post_id=?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                return updateQuestionList(uri,contentValues,selection,selectionArgs);
        }
        // Codes without a case, including NO_MATCH, leave the switch and throw.
        throw new IllegalArgumentException("Update is not supported for " + uri);
    }

    public int updateContent(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // containsKey lets partial updates omit a column, but a present key with a null value is
        // rejected. For example, {content_page_data: "x"} updates only that column, while
        // {content_id: null} throws.
        if (contentValues.containsKey("content_id")){
            String contentId = contentValues.getAsString("content_id");
            if (contentId == null) {
                throw new IllegalArgumentException("Content requires a guid");
            }
        }
        if (contentValues.containsKey("content_page_data")) {
            String data = contentValues.getAsString("content_page_data");
            if (data == null) {
                throw new IllegalArgumentException("Content requires this field");
            }
        }

        // This check runs after validation. Empty values return 0 without opening the database or
        // sending a notification.
        if (contentValues.size() == 0) {
            return 0;
        }

        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // On the collection route a null selection updates every row in offline_content.
        int rowsUpdated = sqLiteDatabase.update("offline_content", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Follows the same validate, empty-check, update and notify steps as updateContent, but
     * against offline_discuss_list with list_name and list_data.
     */
    public int updateDiscussList(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues.containsKey("list_name")) {
            String listName = contentValues.getAsString("list_name");
            if (listName == null) {
                throw new IllegalArgumentException("list requires a name");
            }
        }
        if (contentValues.containsKey("list_data")) {
            String data = contentValues.getAsString("list_data");
            if (data == null) {
                throw new IllegalArgumentException("list requires data");
            }
        }

        if (contentValues.size() == 0) {
            return 0;
        }

        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowsUpdated = sqLiteDatabase.update("offline_discuss_list", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Follows the same steps for offline_question_list with post_id and post_data.
     */
    public int updateQuestionList(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues.containsKey("post_id")) {
            String postId = contentValues.getAsString("post_id");
            if (postId == null) {
                throw new IllegalArgumentException("question requires a post id");
            }
        }
        if (contentValues.containsKey("post_data")) {
            String data = contentValues.getAsString("post_data");
            if (data == null) {
                throw new IllegalArgumentException("question requires post data");
            }
        }

        if (contentValues.size() == 0) {
            return 0;
        }

        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowsUpdated = sqLiteDatabase.update("offline_question_list", contentValues, selection, selectionArgs);
        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Delete the data at the given selection and selection arguments.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Get writeable database
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        int rowDeleted;
        // Collection routes use the caller's selection, while item routes use a fixed key filter
        // built from the last segment.
        switch (uriMatcher.match(uri)) {
            case CONTENT_PAGE:
                // SQLiteDatabase.delete with a null where clause removes every row, so a bare
                // content_page_offline URI with no selection empties the table.
                rowDeleted = sqLiteDatabase.delete("offline_content",selection,selectionArgs);
                break;
            case CONTENT_PAGE_FOR_CONTENT_ID:
                // The caller's selection and arguments are ignored here; only rows whose
                // content_id equals the segment are removed.
                rowDeleted = sqLiteDatabase.delete("offline_content",
                        "content_id=?", new String[] {uri.getLastPathSegment()});
                break;
            case CONTENT_PAGE_FOR_ROW_ID:
                rowDeleted = sqLiteDatabase.delete("offline_content",
                        "_id=?", new String[] {uri.getLastPathSegment()});
                break;
            case DISCUSS_LIST:
                rowDeleted = sqLiteDatabase.delete("offline_discuss_list",selection,selectionArgs);
                break;
            case DISCUSS_LIST_FOR_LIST_NAME:
                rowDeleted = sqLiteDatabase.delete("offline_discuss_list",
                        "list_name=?", new String[]{uri.getLastPathSegment()});
                break;
            case QUESTION_LIST:
                rowDeleted = sqLiteDatabase.delete("offline_question_list",selection,selectionArgs);
                break;
            case QUESTION_LIST_FOR_POST_ID:
                rowDeleted = sqLiteDatabase.delete("offline_question_list",
                        "post_id=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // A delete that removes nothing sends no notification.
        if (rowDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowDeleted;
    }
}
