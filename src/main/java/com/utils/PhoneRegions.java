/*
 * Finds a phone region by its shortcut code using three parallel string-array resources. The
 * shortcut, dialling number and name at one index describe one region, so the arrays must keep the
 * same length and order. A negative index from the search means no match and returns null.
 */
package com.utils;

import android.content.res.Resources;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.PhoneRegion;
import com.fenvovan.util.StringHelper;

/**
 * 描述：手机号码区域相关
 */
public class PhoneRegions {

    public static PhoneRegion findRegion(String simCode) {
        Resources res = AppApplication.getInstance().getResources();
        String[] shortcut = res.getStringArray(R.array.region_shortcut);
        String[] number = res.getStringArray(R.array.region_num);
        String[] nameStr = res.getStringArray(R.array.region_name);
        int index = StringHelper.indexOfString(shortcut, simCode);
        if (index < 0) {
            return null;
        }
        return new PhoneRegion(nameStr[index], number[index], shortcut[index]);
    }
}
