package com.renvivan.mycolourproject.util;

import android.location.Location;

/**
 * Session-wide values shared by the screens. The USER_* fields hold the signed-in user and are
 * filled from the stored login reply (SplashActivity) or from the sign-in reply (LoginActivity).
 * The IS_* flags let one screen tell another to reload when it resumes.
 */
public class ApplicationVariables {

	// Signed-in user; empty strings until a user is signed in
	public static String USER_ID = "";
	public static String USER_NAME = "";
	public static String USER_EMAIL = "";
	public static String USER_SECTION = "";
	public static String USER_BP_NUMBER = "";

	// Last known position of the device, null until a fix arrives
	public static Location MY_LOCATION = null;

	public static boolean IS_REGISTER_SUCCESS = false;

	public static boolean IS_INPIRATION_UPLOAD_MODE = false;
	public static boolean IS_INPIRATION_REFRESH_MODE = false;
	public static boolean IS_IDEAS_UPLOAD_MODE = false;
	public static boolean IS_IDEAS_REFRESH_MODE = false;

	public static boolean IS_TRY_DECIDE_COLOR_SPEAK_DIRTY = false;
	public static boolean IS_TRY_DECIDE_COLOR_SPEAK_EXPIRED = false;
	public static boolean IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY = false;

	public static boolean IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY = false;
	public static boolean IS_PROJECCT_PLANNER_PROJECT_UPLOADED = false;
	public static boolean IS_TOP_THREE_RECORDS_DIRTY = false;

	public static boolean IS_RETURNFROMCREATESTORY = false;
}
