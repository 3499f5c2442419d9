/*
 * Provides a support check that answers false for any context, null included.
 */
package app.compat;

import android.content.Context;

public final class CompatChecks
{
	/**
	 * Always reports false.
	 */
	public static boolean isSupported(Context context)
	{
		return false;
	}
}
