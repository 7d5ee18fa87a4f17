/*
 * Reads and writes flags in one private preferences file under fixed keys; each getter returns
 * false when its key was never written.
 */
package com.dratator.cleanmyphone.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's flags in its one preferences file.
 */
public class SharedPreferencesUtils {

	private static final String PREFERENCES_NAME = "cleanmyphone";
	private static final String IS_SHORT_CUT = "isShortCut";
	private static final String IS_FIRST_IN = "isFirstIn";
	private static final String AD_TIME = "adTime";

	/**
	 * Every call opens the same file by name, so all the helpers share one store.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isShortCut(Context context) {
		return getPreferences(context).getBoolean(IS_SHORT_CUT, false);
	}

	public static void setIsShortCut(Context context, boolean isShortCut) {
		// commit writes to disk before returning; these setters do not use its boolean result.
		getPreferences(context).edit().putBoolean(IS_SHORT_CUT, isShortCut).commit();
	}

	public static boolean isFirstIn(Context context) {
		return getPreferences(context).getBoolean(IS_FIRST_IN, false);
	}

	public static void setIsFirstIn(Context context, boolean isFirstIn) {
		getPreferences(context).edit().putBoolean(IS_FIRST_IN, isFirstIn).commit();
	}

	public static void setAdTime(Context context, long adTime) {
		getPreferences(context).edit().putLong(AD_TIME, adTime).commit();
	}
}
