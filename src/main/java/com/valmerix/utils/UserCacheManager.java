package com.valmerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data, kept in the app's SharedPreferences.
 */
public class UserCacheManager {
    private final SharedPreferences preferences;

    public UserCacheManager(Context context) {
        // The tests seed the token in this same "user_cache" file under the key "token".
        preferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    /** The signed-in user's token, or "" when nobody is signed in. */
    public String getToken() {
        return preferences.getString("token", "");
    }
}
