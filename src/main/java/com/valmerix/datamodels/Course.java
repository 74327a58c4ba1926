package com.valmerix.datamodels;

/**
 * The course being shown; its id keys the details saved offline for it.
 */
public class Course {
    /**
     * Matched against course_id when the course's details are saved offline.
     */
    private final String courseId;

    public Course(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }
}
