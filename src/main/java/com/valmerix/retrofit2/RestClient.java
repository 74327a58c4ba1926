package com.valmerix.retrofit2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client.
 */
public class RestClient {
    /** The API's base URL; by default the server on this machine. */
    public static String baseUrl = "http://localhost:8080/";

    /**
     * Reads baseUrl on every call and builds a new Retrofit, so a changed baseUrl applies to the
     * next client.
     */
    public static ApiInterface getApiInterface() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
