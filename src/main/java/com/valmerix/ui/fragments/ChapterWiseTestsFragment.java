package com.valmerix.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.utils.UserCacheManager;

/**
 * Shows a course's chapter-wise tests; its course details come from the offline copy and are then
 * refreshed from the API.
 */
public class ChapterWiseTestsFragment extends Fragment {

    public UserCacheManager userCacheManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, so userCacheManager is null before the fragment is attached.
        userCacheManager = new UserCacheManager(context);
    }

    /**
     * Observes the course's details for this fragment's lifecycle and emits the copy saved
     * offline, or null when none is; each emission sends a fresh details request.
     */
    public void getCourseDetails(String courseId, Course course, boolean userTriggered) {
        MutableLiveData<CourseDetailsObject> details = new MutableLiveData<>();
        details.observe(this, new CourseDetailsObserver(this, courseId, course, userTriggered));
        CourseDetailsObject saved = null;
        // Only the first matching row is read, so a duplicate course_id row is ignored here.
        Cursor cursor = requireContext().getContentResolver().query(
                Uri.parse("content://com.valmerix.groupd/courses"), new String[] {"course_string"},
                "course_id=?", new String[] {courseId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Text that is not valid JSON makes Gson throw here.
                saved = new Gson().fromJson(cursor.getString(0), CourseDetailsObject.class);
            }
            cursor.close();
        }
        // Null when no row matched or the query gave no cursor, so the observer must accept null.
        details.setValue(saved);
    }
}
