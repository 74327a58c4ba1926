/*
 * Robolectric tests for the offline content providers, reached through the application's
 * ContentResolver: courses, content pages with discussion and question lists, and the activity
 * feed with its timelines. Each table gets the same round trip of insert, read, update and delete
 * through its collection URI and the URIs returned by insert. The other tests check required
 * columns, that a keyed item URI overrides the caller's selection, that unknown URIs are rejected,
 * the MIME types and change notification. Keyed tables take their key in item URIs, while feed
 * tables are reached by the row URI that insert returns.
 */
package com.valmerix.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineStoresTest {
    /**
     * The last two authorities are this one with content_page or activity_feed appended directly,
     * with no dot; authorities are matched as whole strings, so they must be spelled exactly like
     * this.
     */
    private static final Uri COURSES = Uri.parse("content://com.valmerix.groupd/courses");
    private static final Uri CONTENT = Uri.parse("content://com.valmerix.groupdcontent_page/content_page_offline");
    private static final Uri DISCUSS = Uri.parse("content://com.valmerix.groupdcontent_page/discuss_offline");
    private static final Uri QUESTIONS = Uri.parse("content://com.valmerix.groupdcontent_page/questions_offline");
    private static final Uri FEED = Uri.parse("content://com.valmerix.groupdactivity_feed/activity_feed_offline");
    private static final Uri DOC_VIDEO = Uri.parse("content://com.valmerix.groupdactivity_feed/timeline_doc_video");
    private static final Uri TIMELINE_QUESTION = Uri.parse("content://com.valmerix.groupdactivity_feed/timeline_question");

    /**
     * The tests rely on every table starting empty; for example, roundTrip expects exactly its own
     * two rows back.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void courses() {
        // Courses need all three columns, so course_date is filled with the shared filler value
        // through moreColumns.
        roundTrip(COURSES, "course_id", "course_string", "course_date");
    }

    @Test
    public void contentPages() {
        roundTrip(CONTENT, "content_id", "content_page_data");
    }

    @Test
    public void discussionLists() {
        roundTrip(DISCUSS, "list_name", "list_data");
    }

    @Test
    public void questionLists() {
        roundTrip(QUESTIONS, "post_id", "post_data");
    }

    @Test
    public void activityFeed() {
        // Feed tables have no key column, so null skips putting one, and rows are reached only
        // through the URI that insert returned.
        roundTrip(FEED, null, "feed_data");
    }

    @Test
    public void docVideoTimeline() {
        roundTrip(DOC_VIDEO, null, "doc_video_data");
    }

    @Test
    public void questionTimeline() {
        roundTrip(TIMELINE_QUESTION, null, "question_data");
    }

    @Test
    public void requiredFieldsAreChecked() {
        // A course without course_date, a question row without post_data and a feed row without
        // feed_data are each expected to be refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(COURSES, values("course_id", "1", "course_string", "s")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(QUESTIONS, values("post_id", "p")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(FEED, new ContentValues()));

        // An explicit null for a key column in an update is expected to be refused for discussions
        // and courses, even with no selection.
        ContentValues nullKey = new ContentValues();
        nullKey.putNull("list_name");
        assertThrows(IllegalArgumentException.class, () -> resolver.update(DISCUSS, nullKey, null, null));
        nullKey.clear();
        nullKey.putNull("course_id");
        assertThrows(IllegalArgumentException.class, () -> resolver.update(COURSES, nullKey, null, null));

        // An update with no values is expected to change nothing and return 0 rather than throw,
        // both for a table that has a row and for the empty content table.
        resolver.insert(DOC_VIDEO, values("doc_video_data", "d"));
        assertEquals(0, resolver.update(DOC_VIDEO, new ContentValues(), null, null));
        assertEquals(0, resolver.update(CONTENT, new ContentValues(), null, null));
    }

    @Test
    public void keyedUriOverridesTheCallersSelection() {
        resolver.insert(CONTENT, values("content_id", "a", "content_page_data", "1"));
        resolver.insert(CONTENT, values("content_id", "b", "content_page_data", "2"));
        String[] other = {"b"};
        // Reading item URI "a" with a selection that names "b" still returns a's "1", so the key
        // in the URI replaces the passed selection; combining the two would match nothing.
        assertEquals(List.of("1"), read(Uri.withAppendedPath(CONTENT, "a"), "content_page_data", "content_id=?", other));
        assertEquals(1, resolver.update(Uri.withAppendedPath(CONTENT, "a"), values("content_page_data", "3"), "content_id=?", other));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(CONTENT, "a"), "content_id=?", other));
        // Only row b with "2" is left, so neither the update nor the delete through "a" touched b.
        assertEquals(List.of("2"), read(CONTENT, "content_page_data", null, null));

        Uri feedRow = resolver.insert(FEED, values("feed_data", "f"));
        resolver.insert(FEED, values("feed_data", "g"));
        // The feed row URI from insert likewise ignores the selection feed_data=g and returns f.
        assertEquals(List.of("f"), read(feedRow, "feed_data", "feed_data=?", new String[] {"g"}));
    }

    @Test
    public void unknownUrisThrow() {
        // lessons is not a path under the courses authority.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.valmerix.groupd/lessons"), null, null, null, null));
        // Inserting through an item URI is refused; inserts go to the collection.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(Uri.withAppendedPath(QUESTIONS, "p"), values("post_id", "p", "post_data", "d")));
        // feed is not one of the activity feed paths, which use activity_feed_offline and the
        // timeline names.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.delete(Uri.parse("content://com.valmerix.groupdactivity_feed/feed"), null, null));
    }

    @Test
    public void types() {
        // Collection URIs report the dir type and item URIs the item type, each written as
        // vnd.android.cursor.dir or .item, then a slash, then authority/path.
        assertEquals("vnd.android.cursor.dir/com.valmerix.groupd/courses", resolver.getType(COURSES));
        assertEquals("vnd.android.cursor.item/com.valmerix.groupdcontent_page/content_page_offline",
                resolver.getType(Uri.withAppendedPath(CONTENT, "7")));
        assertEquals("vnd.android.cursor.dir/com.valmerix.groupdcontent_page/questions_offline", resolver.getType(QUESTIONS));
        assertEquals("vnd.android.cursor.item/com.valmerix.groupdcontent_page/questions_offline",
                resolver.getType(Uri.withAppendedPath(QUESTIONS, "p")));
        assertEquals("vnd.android.cursor.item/com.valmerix.groupdactivity_feed/timeline_question",
                resolver.getType(Uri.withAppendedPath(TIMELINE_QUESTION, "3")));
    }

    @Test
    public void questionListObserversAreToldOfInserts() {
        boolean[] told = {false};
        // The observer watches descendants too; the test idles the main looper before checking, so
        // that delivery queued there has run.
        resolver.registerContentObserver(QUESTIONS, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        resolver.insert(QUESTIONS, values("post_id", "p", "post_data", "d"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told[0]);
    }

    /**
     * Inserts two rows, reads them back by collection and by the URI that insert returned, updates
     * one and deletes one.
     */
    private void roundTrip(Uri collection, String keyColumn, String dataColumn, String... moreColumns) {
        Uri[] items = new Uri[2];
        for (int i = 0; i < 2; i++) {
            // Row i carries data i and, when the table is keyed, key i, so the two rows differ in
            // both key and payload.
            ContentValues row = values(dataColumn, "data" + i);
            if (keyColumn != null) {
                row.put(keyColumn, "key" + i);
            }
            // Extra required columns all get the same filler value.
            for (String column : moreColumns) {
                row.put(column, "more");
            }
            items[i] = resolver.insert(collection, row);
        }
        // read sorts by _id, so insert order yields data0 then data1.
        assertEquals(List.of("data0", "data1"), read(collection, dataColumn, null, null));
        // The URI returned by the second insert selects only that row.
        assertEquals(List.of("data1"), read(items[1], dataColumn, null, null));
        // An update through one item URI touches exactly one row, and a delete through the other
        // leaves only the changed row.
        assertEquals(1, resolver.update(items[0], values(dataColumn, "changed"), null, null));
        assertEquals(List.of("changed"), read(items[0], dataColumn, null, null));
        assertEquals(1, resolver.delete(items[1], null, null));
        assertEquals(List.of("changed"), read(collection, dataColumn, null, null));
    }

    private List<String> read(Uri uri, String column, String selection, String[] selectionArgs) {
        List<String> found = new ArrayList<>();
        // Sorting by _id makes the list follow insertion order; try-with-resources closes the
        // cursor.
        try (Cursor cursor = resolver.query(uri, new String[] {column}, selection, selectionArgs, "_id")) {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(0));
            }
        }
        return found;
    }

    /**
     * Takes alternating column and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }
}
