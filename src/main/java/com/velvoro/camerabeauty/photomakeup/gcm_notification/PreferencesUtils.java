/*
 * Hands out one lazily created shared instance: the first getInstance call builds it and later
 * calls return that same object.
 */
package com.velvoro.camerabeauty.photomakeup.gcm_notification;

import android.content.Context;

import com.velvoro.camerabeauty.photomakeup.R;

public class PreferencesUtils {

    private static PreferencesUtils instance;


    public static PreferencesUtils getInstance(Context context) {
        final String preference_file_key = context.getString(R.string.app_name);

        if (instance == null)
            instance = new PreferencesUtils();

        return instance;
    }


}
