package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Content provider for offline course data in the single courses table under the authority
 * com.valmerix.groupd. Item URIs address a course by course_id, not by _id.
 */
public class CourseProvider extends ContentProvider {

    public static final UriMatcher uriMatcher;
    private static final int COURSES = 100;
    private static final int COURSES_ID = 101;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.valmerix.groupd", "courses", COURSES);
        // "*" accepts any segment; the handlers use it as the course_id text, so courses/abc
        // addresses the course whose course_id is "abc".
        uriMatcher.addURI("com.valmerix.groupd", "courses/*", COURSES_ID);
    }

    public CourseDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Log.e("appstart"," CourseDbHelper");

        // The helper is given the file offline_courses.db and schema version 4.
        dbHelper = new CourseDbHelper(getContext(),"offline_courses.db",null,4);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        Cursor cursor;
        // The COURSES code passes the caller's filter through. COURSES_ID overrides it with a
        // course_id match.
        switch (uriMatcher.match(uri)) {
            case COURSES:
                cursor =  sqLiteDatabase.query("courses", projection, selection, selectionArgs,
                        null,null,sortOrder);
                break;
            case COURSES_ID:
                // For the COURSES_ID code, extract out the ID from the URI.
                // For an example URI such as "content://com.valmerix.groupd/courses/3",
                // the selection will be "course_id=?" and the selection argument will be a
                // String array containing the actual ID of 3 in this case.
                selection = "course_id=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };

                // Perform database query on the courses table with the given projection,
                // selection, selection arguments, and sort order.
                cursor =  sqLiteDatabase.query("courses", projection, selection, selectionArgs,
                        null,null,sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }

        // Lets observers of this URI be refreshed by the notifyChange calls in insert, update and
        // delete.
        cursor.setNotificationUri(getContext().getContentResolver(),uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case COURSES:
                return "vnd.android.cursor.dir/com.valmerix.groupd/courses";
            case COURSES_ID:
                return "vnd.android.cursor.item/com.valmerix.groupd/courses";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        // Only the collection URI accepts inserts. A course needs course_id, course_string and
        // course_date, all non-null.
        final int match = uriMatcher.match(uri);
        if (match == COURSES) {
            // Check that the course id is not null
            String courseId = contentValues.getAsString("course_id");
            if (courseId == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }

            // Check that the data string is not null
            String stringData = contentValues.getAsString("course_string");
            if (stringData == null) {
                throw new IllegalArgumentException("Course requires data string");
            }

            // Check that the date is not null
            String date = contentValues.getAsString("course_date");
            if (date == null) {
                throw new IllegalArgumentException("Course requires a date");
            }

            // Get writeable database
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

            // Insert the new course with the given values
            long id = sqLiteDatabase.insert("courses", null, contentValues);
            // If the ID is -1, then the insertion failed. Log an error and return null.
            if (id == -1) {
                Log.e("CourseProvider", "Failed to insert row for " + uri);
                return null;
            }
            getContext().getContentResolver().notifyChange(uri,null);
            // The course_id is appended to the collection URI, as courses/<course_id> looks it up.
            return Uri.withAppendedPath(uri,courseId);
        }
        throw new IllegalArgumentException("Insertion is not supported for " + uri);
    }

    /**
     * Updates the data at the given URI with the new ContentValues.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        // COURSES_ID limits the update to the course_id taken from the path. COURSES uses the
        // caller's selection, where null updates every course.
        switch (match) {
            case COURSES:
                return updateCourses(uri,contentValues,selection,selectionArgs);
            case COURSES_ID:
                // Extract the ID from the URI so only that course is updated.
                // Selection will be "course_id=?" and selection arguments will be
                // a String array containing the actual ID.
                selection = "course_id=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                return updateCourses(uri,contentValues,selection,selectionArgs);
        }
        throw new IllegalArgumentException("Update is not supported for " + uri);
    }

    /**
     * Each of the three columns may be left out of a partial update, but if a key is present its
     * value must not be null.
     */
    public int updateCourses(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // If the course id key is present,
        // check that its value is not null.
        if (contentValues.containsKey("course_id")) {
            String courseId = contentValues.getAsString("course_id");
            if (courseId == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }
        }

        if (contentValues.containsKey("course_string")) {
            String stringData = contentValues.getAsString("course_string");
            if (stringData == null) {
                throw new IllegalArgumentException("Course requires data string");
            }
        }
        if (contentValues.containsKey("course_date")) {
            String date = contentValues.getAsString("course_date");
            if (date == null) {
                throw new IllegalArgumentException("Course requires a date");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (contentValues.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = sqLiteDatabase.update("courses", contentValues, selection, selectionArgs);

        // If 1 or more rows were updated, notify all listeners that the data at this URI changed
        if (rowsUpdated != 0) {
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
        // COURSES deletes whatever the selection matches, and a null selection removes every
        // course. COURSES_ID deletes by the course_id in the path.
        switch (uriMatcher.match(uri)) {
            case COURSES:
                rowDeleted = sqLiteDatabase.delete("courses",selection,selectionArgs);
                break;
            case COURSES_ID:
                selection = "course_id=?";
                selectionArgs = new String[] { uri.getLastPathSegment()};
                rowDeleted = sqLiteDatabase.delete("courses",selection,selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // Observers are notified only when rows were actually removed.
        if (rowDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowDeleted;
    }
}
