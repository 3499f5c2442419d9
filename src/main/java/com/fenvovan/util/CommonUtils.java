/*
 * Static helpers shared across the app: null-safe string checks, screen size and density
 * conversions, number parsing and formatting with fallbacks, comma-joined float lists, and lookup
 * of localized server error texts. The width cache in screenWidth is filled lazily by
 * getScreenWidth from the application's display metrics. The short-named methods at the end
 * forward to the longer-named versions, so both names behave identically.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.util.Calendar;

public class CommonUtils {
    /**
     * Cached pixel width; stays 0 until getScreenWidth reads a positive value.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() <= 0;
    }

    /**
     * True for both the large and xlarge size buckets, since the masked value is compared with >=
     * rather than ==.
     */
    public static boolean isLargeScreen(Context context){
        int screenSize = context.getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEqual(String text, String text2){
        if(text == null && text2 == null) {
            return true;
        }else if(text == null || text2 == null){
            return false;
        }else{
            return text.equals(text2);
        }
    }

    /**
     * Counts of 1000 or more are shown in thousands with one truncated decimal: 12345 gives 12 and
     * 345/100 = 3, so "12.3K"; 999999 gives "999.9K". Below 1000, negatives included, the plain
     * number is returned.
     */
    public static String formatCount(int count){
        if(count < 1000){
            return String.valueOf(count);
        }else{
            StringBuffer countBuffer = new StringBuffer(10);
            countBuffer.append(count / 1000)
                    .append('.')
                    .append(count % 1000 / 100)
                    .append('K');
            return countBuffer.toString();
        }
    }

    // 将dp转换为与之相等的px
    public static int dpToPx(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dipValue * metrics.density + 0.5f);
    }

    // 将dp转换为与之相等的px
    public static int dpToPx(Resources r, float dipValue) {
        final float scale = r.getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 根据错误码获取多语言提示
    public static String getServerErrorMessage(int errorCode) {
        // Builds a resource name such as server_error_404 and resolves it in the app package;
        // getIdentifier returns 0 when no such string exists, which falls through to the generic
        // net_error text.
        ContextWrapper app = AppApplication.getInstance();
        String pkgName = app.getApplicationInfo().packageName;
        Resources r = app.getResources();
        StringBuffer errorNameBuffer = new StringBuffer("server_error_");
        errorNameBuffer.append(errorCode);
        String errorName = errorNameBuffer.toString();
        int id = r.getIdentifier(errorName, "string", pkgName);
        if (id > 0) {
            return r.getString(id);
        } else {
            return r.getString(R.string.net_error);
        }
    }

    // 将","分割的数字字符串锁转换为浮点数组
    public static float[] parseFloats(String str) {
        // null stays null and "" gives an empty array; otherwise each comma-separated entry is
        // parsed, and one that fails, as "x" in "1.5,x", is left at 0f, so the result has one slot
        // per entry.
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        if (strLen == 0) {
            return new float[0];
        }
        String[] strNumArray = str.split(",");
        int numCount = strNumArray.length;
        float[] numArray = new float[numCount];
        for (int i = 0; i < numCount; ++i) {
            try{
                numArray[i] = Float.parseFloat(strNumArray[i]);
            }catch(Exception e){

            }
        }
        return numArray;
    }

    public static float parseFloatOr(String str, float defValue) {
        // Empty or null input skips parsing; a malformed value logs its stack trace and returns
        // defValue.
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        float a = defValue;

        try {
            a = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }

    public static String joinFloats(float[] array) {
        if (array == null) {
            return null;
        }
        if (array.length == 0) {
            return "";
        }
        // 12.34343,23.23
        StringBuilder sb = new StringBuilder(array.length * 7);
        sb.append(array[0]);
        for (int i = 1; i < array.length; ++i) {
            sb.append(",").append(array[i]);
        }
        return sb.toString();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics display = new DisplayMetrics();
        WindowManager m_WinMgr = null;
        Context appContext = context.getApplicationContext();
        m_WinMgr = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        // If no window manager is returned, the metrics stay at their zeroed defaults.
        if (m_WinMgr != null) {
            m_WinMgr.getDefaultDisplay().getMetrics(display);
        }
        return display;
    }


    public static int getScreenWidth() {
        // A positive cached width is returned as is; a zero width from getDisplayMetrics is stored
        // but read again on the next call.
        if (screenWidth > 0) {

        } else {
            DisplayMetrics dm = CommonUtils.getDisplayMetrics(AppApplication.getInstance());
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 当前时间是否在今年12月22日至12月28日之间
     */
    public static boolean isInPromoPeriod(){
        // Both bounds are set in the current year and the default time zone and compared strictly,
        // so the exact bound instants count as outside.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), Calendar.DECEMBER, 22, 0, 0, 0);
        long dec22 = calendar.getTimeInMillis();
        calendar.set(calendar.get(Calendar.YEAR), Calendar.DECEMBER, 28, 23, 59, 59);
        long dec28 = calendar.getTimeInMillis();
        long systemTime = System.currentTimeMillis();
        if(systemTime > dec22 && systemTime < dec28){
            return true;
        }else{
            return false;
        }

    }

    public static int parseIntOr(String str, int defValue) {
        // A null or non-numeric string makes Integer.parseInt throw, which is logged and leaves
        // defValue as the result; parseLongOr does the same for long values.
        try {
            defValue = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static long parseLongOr(String str, long defValue) {
        try {
            defValue = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    // The names other callers use (also through DensityUtils).
    public static int dp2px(Context context, float dipValue) {
        return dpToPx(context, dipValue);
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static int parseInt(String str, int defValue) {
        return parseIntOr(str, defValue);
    }

    public static long parseLong(String str, long defValue) {
        return parseLongOr(str, defValue);
    }

    public static String getErrorMessage(int errorCode) {
        return getServerErrorMessage(errorCode);
    }
}
