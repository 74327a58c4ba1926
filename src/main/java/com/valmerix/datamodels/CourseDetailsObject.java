package com.valmerix.datamodels;

import java.util.List;

/**
 * A course's details as the API answers them, read with Gson.
 */
public class CourseDetailsObject {
    /**
     * Stays null when the JSON has no contentList field, since Gson leaves missing fields unset.
     */
    private List<Object> contentList;

    public List<Object> getContentList() {
        return contentList;
    }
}
