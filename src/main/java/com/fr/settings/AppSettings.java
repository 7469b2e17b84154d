/*
 * Stores and reads string values in one private SharedPreferences file, keyed by the public
 * constants below. Each call to either method fetches the preferences from the given Context and
 * keeps them in a static field, so no setup call is needed first. Any Context of the app reaches
 * the same file.
 */
package com.fr.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings
{
    /**
     * Each call assigns this before using it, so its earlier value never matters.
     */
    private static SharedPreferences prefs = null;
    private static final String APP_SHARED_PREFERENCE_NAME = "com.renvivan.mycolourproject.sharedpreference";

    public static final String PREF_IS_USER_LOGGED_IN = "PREF_IS_USER_LOGGED_IN";
    public static final String PREF_IS_HELP_SHOWN = "PREF_IS_HELP_SHOWN";
    public static final String PREF_IS_APPTOUR_SHWON = "PREF_IS_APPTOUR_SHWON";
    public static final String PREF_IS_STAR_BADGES_LANDING_SHOWN = "PREF_IS_STAR_BADGES_LANDING_SHOWN";

    public static final String PREF_GCM_REGISTRATION_ID = "PREF_GCM_REGISTRATION_ID";
    public static final String PREF_GCM_REGISTRATION_STATUS = "PREF_GCM_REGISTRATION_STATUS";
    public static final String PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE = "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE";

    public static final String PREF_USER_LOGIN_MODE = "PREF_USER_LOGIN_MODE";
    public static final String PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT = "PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT";

    public static final String PREF_GPLUS_ACCESS_TOKEN = "PREF_GPLUS_ACCESS_TOKEN";
    public static final String PREF_GPLUS_ACCESS_TOKEN_EXPIRES = "PREF_GPLUS_ACCESS_TOKEN_EXPIRES";
    public static final String GPLUS_LOGIN = "GPLUS";

    public static final String PREF_FACEBOOK_ACCESS_TOKEN = "PREF_FACEBOOK_ACCESS_TOKEN";
    public static final String PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES = "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES";
    public static final String FB_LOGIN = "FB";

    public static final String PREF_TWITTER_ACCESS_TOKEN = "PREF_TWITTER_ACCESS_TOKEN";
    public static final String PREF_TWITTER_ACCESS_TOKEN_SECRET = "PREF_TWITTER_ACCESS_TOKEN_SECRET";
    public static final String TWITTER_LOGIN = "TWITTER";
    public static final String PREF_TWITTER_ACCESS_TOKEN_USER_ID = "PREF_TWITTER_ACCESS_TOKEN_USER_ID";

    public static final String AP_LOGIN = "AP";



    /**
     * Returns defValue when the key was never set; a key stored with a non-string type makes
     * getString throw ClassCastException.
     */
    public static String getValue(Context context, String key, String defValue)
    {
        prefs = context.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    public static void setValue(Context context, String key, String value)
    {
        prefs = context.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // value must be non-null, because toString is called on it.
        editor.putString(key, value.toString());
        // commit writes synchronously on the calling thread before returning, so a following
        // getValue sees the new value; its success flag is ignored.
        editor.commit();
    }
}
