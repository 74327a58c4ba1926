/*
 * Receives the Retrofit answer to a course details request. A successful answer is rendered back
 * to JSON with Gson and written to the courses provider: rows for the course id are updated, and a
 * row is inserted only when none matched. A non-2xx answer or a transport failure is logged
 * together with params and, when the user started the refresh, is also shown as a short Toast.
 */
package com.valmerix.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the answer to a course details request: saves the details offline, or reports the
 * failure.
 */
public final class CourseDetailsCallback implements Callback<CourseDetailsObject> {
    public final ChapterWiseTestsFragment fragment;
    public final Activity activity;
    /**
     * Used only in the failure log line.
     */
    public final String params;
    public final Course course;
    /**
     * Controls only whether a failure is also shown to the user; a successful answer is saved
     * either way.
     */
    public final boolean userTriggered;

    public CourseDetailsCallback(ChapterWiseTestsFragment fragment, Activity activity, String params, Course course, boolean userTriggered) {
        this.fragment = fragment;
        this.activity = activity;
        this.params = params;
        this.course = course;
        this.userTriggered = userTriggered;
    }

    @Override
    public void onResponse(Call<CourseDetailsObject> call, Response<CourseDetailsObject> response) {
        // isSuccessful holds only for 2xx codes, so a 500 arrives here rather than in onFailure,
        // and both paths end in failed.
        if (!response.isSuccessful()) {
            failed("HTTP " + response.code());
            return;
        }
        // The saved copy of this course is replaced, or added when there is none yet.
        Uri uri = Uri.parse("content://com.valmerix.groupd/courses");
        ContentValues values = new ContentValues();
        values.put("course_id", course.getCourseId());
        // The stored text is Gson's rendering of the parsed object, so fields that
        // CourseDetailsObject lacks are not kept; the test body {"contentList":["intro","quiz"]}
        // comes back as the same text.
        values.put("course_string", new Gson().toJson(response.body()));
        // Epoch milliseconds written as decimal text, to fit the TEXT column.
        values.put("course_date", String.valueOf(System.currentTimeMillis()));
        ContentResolver resolver = activity.getContentResolver();
        // update returns the number of matched rows; only 0 leads to an insert, so an existing row
        // is overwritten in place, and any extra rows with the same id are all updated too.
        if (resolver.update(uri, values, "course_id=?", new String[] {course.getCourseId()}) == 0) {
            resolver.insert(uri, values);
        }
    }

    @Override
    public void onFailure(Call<CourseDetailsObject> call, Throwable t) {
        // String.valueOf gives the throwable's toString, which usually includes its class and
        // message.
        failed(String.valueOf(t));
    }

    private void failed(String reason) {
        // The tag is the one CourseDetailsRefreshTest polls for to know that the failure path has
        // run.
        Log.e("CourseDetailsCallback", "Course details request failed: " + reason + " " + params);
        if (userTriggered) {
            // Retrofit may answer on another thread; the Toast is shown on the main one.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Could not load the course details", Toast.LENGTH_SHORT).show());
        }
    }
}
