/*
 * Turns numeric status codes into user-facing text and shows non-empty text as a long toast. The
 * text comes from an int field in ErrorStringRes named server_error_ plus the code, read by
 * reflection and used as a string resource id. setContext must run before any lookup, because
 * getString reads the stored context.
 */
package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.ErrorStringRes;
import com.fenvovan.R;
import com.utils.AppLog;

public class ErrorMessages {
	
	public static final String TAG = "com.fenvovan.util.Fa";
	
	public static void setContext(Context context) {
		appContext = context;
	}

	public static void showError(int error) {
		String msg = getErrorMessage(error);
		if (msg != null && msg.length() > 0) {
			ToastUtil.showLongText(msg);
		}
	}

	private static String getString(int id) {
		return appContext.getString(id);
	}

	public static String getErrorMessage(int error) {
		logDebug("StatusCode : %s", error);

		try {
			// Any failure, such as there being no field for the code, is printed and the fallbacks
			// below are used; e.g. code 42 looks for server_error_42.
			return getString(ErrorStringRes.class.getDeclaredField("server_error_" + error).getInt(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code -2 has its own fallback text; any other code is formatted into the unknown-error
		// string.
		if (error == -2) {
			return getString(R.string.exception_tip);
		} else {
			return String.format(getString(R.string.server_error_unknow_error),
					error);
		}
	}

	private static void logDebug(String format, Object... args) {
		AppLog.error(TAG, String.format(format, args));
	}

	public static boolean isUnknownUser(int error) {
		return error == 211001;
	}

	public static boolean isSuccess(int error){
		return error == 0;
	}

	/**
	 * Shows a server's own message text, like showError does for a code; empty text shows nothing.
	 */
	public static void showErrorText(String msg) {
		if (msg != null && msg.length() > 0) {
			ToastUtil.showLongText(msg);
		}
	}

	private static Context appContext;
}
