/*
 * Runs the fragment's course details refresh end to end against a MockWebServer. The REST base URL
 * is pointed at the server and the fragment is attached to a Robolectric activity. Each test
 * queues a response, calls getCourseDetails, then checks the request the server recorded and the
 * rows in the courses provider. The answer may arrive on another thread, so results are awaited by
 * polling rather than read at once.
 */
package com.valmerix.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.valmerix.datamodels.Course;
import com.valmerix.retrofit2.RestClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsRefreshTest {
    private static final Uri COURSES = Uri.parse("content://com.valmerix.groupd/courses");
    /**
     * A details body whose Gson round trip yields the same text, so the saved course_string can be
     * compared with it directly.
     */
    private static final String DETAILS = "{\"contentList\":[\"intro\",\"quiz\"]}";

    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private ChapterWiseTestsFragment fragment;

    @Before
    public void setUp() throws Exception {
        server.start();
        // RestClient reads baseUrl each time it builds a client, so setting it before the fragment
        // runs sends the requests to this server.
        RestClient.baseUrl = server.url("/").toString();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ChapterWiseTestsFragment();
        // commitNow attaches the fragment at once, so onAttach has already created its
        // UserCacheManager before any test calls it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tests").commitNow();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loggedOutRefreshSavesTheDetails() throws Exception {
        server.enqueue(new MockResponse().setBody(DETAILS));
        // No token is stored, so the logged-out endpoint is expected.
        fragment.getCourseDetails("42", new Course("42"), false);

        // takeRequest waits up to five seconds and returns null on timeout, which makes the next
        // line fail.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/getCourseDetailsLogout", request.getPath());
        // Fields arrive in a fixed order, with empty values sent as key=; courseId carries the id
        // and userTriggered the flag passed in.
        assertEquals("apiKey=YOUR_API_KEY&token=&courseId=42&lastUpdateDateTime=&userTriggered=false&sourceUrl=",
                request.getBody().readUtf8());
        // Waits until exactly one row for course 42 holds the new details.
        assertEquals(List.of(DETAILS), savedDetails("42", 1));
    }

    @Test
    public void signedInRefreshUpdatesTheSavedCopy() throws Exception {
        // commit writes synchronously, so the token is in place before the request is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .edit().putString("token", "t0k").commit();
        // A stale row with an empty list lets the test tell whether the refresh replaced it or
        // added a second row.
        ContentValues old = new ContentValues();
        old.put("course_id", "42");
        old.put("course_string", "{\"contentList\":[]}");
        old.put("course_date", "1");
        resolver.insert(COURSES, old);
        server.enqueue(new MockResponse().setBody(DETAILS));
        fragment.getCourseDetails("42", new Course("42"), false);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/getAllCourseDetails", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("token=t0k"));
        // One row equal to DETAILS shows that the update path ran instead of an insert.
        assertEquals(List.of(DETAILS), savedDetails("42", 1));
    }

    @Test
    public void failedRefreshToastsOnlyWhenUserTriggered() throws Exception {
        // Without userTriggered no Toast appears, so the latest toast text is null; clearing the
        // logs makes the second call wait for its own failure log.
        assertNull(failedRefresh(false));
        ShadowLog.clear();
        assertNotNull(failedRefresh(true));
        // A 500 never writes, so no row exists for the course.
        assertEquals(List.of(), savedDetails("42", 0));
    }

    private CharSequence failedRefresh(boolean userTriggered) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        fragment.getCourseDetails("42", new Course("42"), userTriggered);
        // Polls up to 100 times at 50 ms, about five seconds, until the callback's tag appears in
        // the log, which means the failure path has run.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("CourseDetailsCallback").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Runs the work posted by runOnUiThread, so a pending Toast is shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The saved details of a course, once as many rows as expected are there. */
    private List<String> savedDetails(String courseId, int expected) throws Exception {
        List<String> found = new ArrayList<>();
        // Retries up to 100 times with 50 ms pauses, since the write happens after the answer
        // arrives; past that limit it returns what it last found, so the assertion reports it.
        for (int i = 0; i < 100; i++) {
            found.clear();
            try (Cursor cursor = resolver.query(COURSES, new String[] {"course_string"}, "course_id=?",
                    new String[] {courseId}, null)) {
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(0));
                }
            }
            // With expected 0, an empty result ends the wait at once; otherwise the count must
            // match and one row must equal DETAILS, so the stale {"contentList":[]} row alone does
            // not count.
            if (found.size() == expected && (expected == 0 || found.contains(DETAILS))) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }
}
