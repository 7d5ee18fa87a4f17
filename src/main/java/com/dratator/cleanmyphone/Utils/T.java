/*
 * Shows the given message in a long toast on whatever context the caller passes.
 */
package com.dratator.cleanmyphone.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
