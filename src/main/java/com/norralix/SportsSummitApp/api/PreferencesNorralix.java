/*
 * Each getter opens the private preferences file "norralix" and reads one key, falling back to a
 * fixed default when that key was never written.
 */
package com.norralix.SportsSummitApp.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's settings. The sign-in and event screens that write them are not part of this app,
 * so each has a plain default.
 */
public class PreferencesNorralix {

    /**
     * Every getter goes through here, so all four keys live in this one file; whatever writes this
     * file name changes what the app reads.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("norralix", Context.MODE_PRIVATE);
    }

    public static int getIdEvent(Context context) {
        // Gives 0 when no event was stored.
        return preferences(context).getInt("id_event", 0);
    }

    public static String getToken(Context context) {
        // Gives an empty string when no token was stored.
        return preferences(context).getString("token", "");
    }

    /**
     * The app colour, dark enough for white text on it.
     */
    public static int getColor(Context context) {
        return preferences(context).getInt("color", 0xFF1565C0);
    }

    /**
     * The address of the API server's index.php.
     */
    public static String getApiUrl(Context context) {
        return preferences(context).getString("api_url", "https://apiv1.example/api/index.php");
    }

}
