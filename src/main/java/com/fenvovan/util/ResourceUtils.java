/*
 * Static helpers that resolve strings and colors through the application instance, so callers need
 * no Context, plus a by-name lookup of a singer level drawable.
 */
package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.AppApplication;
import com.utils.CipherUtils;

public class ResourceUtils {

    public static int getLevelDrawableId(int singerLevel, Context context) {
        // Levels above 30 use the level 30 drawable, so level 42 looks up singer_level30. Lower
        // values, including zero or negatives, are used as given.
        String previousResName = "singer_level" + (singerLevel > 30 ? 30 : singerLevel);
        int defTypeResIcon = CipherUtils.getResourceId(context, previousResName, "drawable");
        return defTypeResIcon;
    }

    public static String getAppString(int stringMsgId) {
    	return AppApplication.getInstance().getString(stringMsgId);
	}
    
    public static String getFormattedString(int stringMsgId, Object... params) {
    	return AppApplication.getInstance().getString(stringMsgId, params);
	}
    
    public static int getAppColor(int colorId){
    	return AppApplication.getInstance().getResources().getColor(colorId);
    }

    public static String getString(int stringMsgId) {
        return getAppString(stringMsgId);
    }

}
