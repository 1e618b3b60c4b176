/*
 * Builds one Gson when the class loads and returns that instance on every call.
 */
package com.norralix.SportsSummitApp.singleton;

import com.google.gson.Gson;

/**
 * One Gson shared by the whole app.
 */
public class GsonSingleton {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

}
