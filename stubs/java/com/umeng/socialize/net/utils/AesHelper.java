// Stand-in for Umeng Share's AesHelper: only its MD5 helper is used, and it really hashes (lower-case hex, the
// same digest as the ToolsFinal replacement).
package com.umeng.socialize.net.utils;

import cn.finalteam.toolsfinal.coder.MD5Coder;

public class AesHelper {

    public static String md5(String text) {
        return MD5Coder.getMD5Code(text);
    }
}
