/*
 * Hashes any list of values by appending each one followed by "_" and passing the result to
 * MD5Coder. Example: joinMd5("a", 7) hashes "a_7_", and a null element adds "null". A null or
 * empty argument array returns null.
 */
package com.utils;

import cn.finalteam.toolsfinal.coder.MD5Coder;

public class Md5Helper {

    public static String joinMd5(Object... args) {
        if (args != null && args.length > 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (; i < args.length; i++) {
                builder.append(args[i]);
                builder.append("_");
            }
            return MD5Coder.getMD5Code(builder.toString());
        } else {
            return null;
        }
    }
}
