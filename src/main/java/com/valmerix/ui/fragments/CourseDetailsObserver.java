/*
 * Reacts to each course-details emission by sending a fresh course-details request and passing the
 * response to a CourseDetailsCallback. The fragment, course id, course and flag are fixed at
 * construction, while the token is re-read from the fragment's userCacheManager on every change
 * and picks the endpoint.
 */
package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

public final class CourseDetailsObserver implements Observer<CourseDetailsObject> {
    public final ChapterWiseTestsFragment fragment;
    public final String courseId;
    public final Course course;
    /**
     * Only forwarded to the callback; the request itself always sends false for userTriggered.
     */
    public final boolean userTriggered;

    public CourseDetailsObserver(ChapterWiseTestsFragment fragment, String courseId, Course course, boolean userTriggered) {
        this.fragment = fragment;
        this.courseId = courseId;
        this.course = course;
        this.userTriggered = userTriggered;
    }

    @Override
    public void onChanged(CourseDetailsObject details) {
        // Each add call takes the value first and the parameter name second.
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(fragment.userCacheManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(Boolean.FALSE, "userTriggered");
        builder.add("", "sourceUrl");
        // One params object supplies both the request map and the string handed to the callback;
        // requireActivity throws if the fragment is detached when data arrives.
        CommonParams commonParams = new CommonParams(builder);
        // Signed-in users get the full details; otherwise the logged-out endpoint is used.
        (!TextUtils.isEmpty(fragment.userCacheManager.getToken())
                ? RestClient.getApiInterface().getAllCourseDetails(commonParams.getMap())
                : RestClient.getApiInterface().getCourseDetailsLogout(commonParams.getMap()))
                .enqueue(new CourseDetailsCallback(fragment, fragment.requireActivity(), commonParams.toString(), course, userTriggered));
        if (details != null) {
            details.getContentList().size();
        }
    }
}
