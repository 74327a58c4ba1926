/*
 * Declares two form-posted endpoints that both answer with a CourseDetailsObject; each entry of
 * the params map becomes one form field in the request body.
 */
package com.valmerix.retrofit2;

import com.valmerix.datamodels.CourseDetailsObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The API's endpoints; each posts its fields as a form.
 */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("getAllCourseDetails")
    Call<CourseDetailsObject> getAllCourseDetails(@FieldMap Map<String, Object> params);

    /**
     * Same form encoding and answer type as the call above; only the path differs, and
     * CourseDetailsRefreshTest expects this one when no token is stored.
     */
    @FormUrlEncoded
    @POST("getCourseDetailsLogout")
    Call<CourseDetailsObject> getCourseDetailsLogout(@FieldMap Map<String, Object> params);
}
