/*
 * Helpers for resource and reflection lookups, hex encoding, message digests and a token cipher.
 * The digest helpers turn a string into bytes with the platform default charset, run a
 * MessageDigest and return hex text; hashString gives null and hashText gives "" when the
 * algorithm cannot be loaded. buildEncryptedToken is built on hashString: it derives keys from
 * hashes of a token and of a time value, runs an RC4-style key schedule and keystream over the
 * data, and then either encodes a value for sending (isPost) or decodes a received value and
 * checks it.
 */
package com.utils;

import android.content.Context;

import app.codec.Base64Codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtils {
    /**
     * Uppercase digits used only by toHex; digestToHex uses Integer.toHexString, which gives
     * lowercase, so byte 0xAB becomes "AB" in one and "ab" in the other.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Resources.getIdentifier looks the name up in the app's own package and returns 0 when no
     * resource of that name and type exists.
     */
    public static int getResourceId(Context context, String resName,
                                    String defType) {
        return context.getResources().getIdentifier(resName, defType,
                context.getApplicationInfo().packageName);
    }

    public static int getStaticInt(Class<?> cls, String fieldName, int defValue) {
        return getStaticIntOrDefault(cls, fieldName, defValue, true);
    }

    /**
     * getField finds public fields, inherited ones included, and the value is unboxed as Integer.
     * Any failure, such as a missing field or a value that is not an Integer, returns defValue.
     * The flag only decides whether the stack trace is printed; nothing is rethrown.
     */
    public static int getStaticIntOrDefault(Class<?> cls, String fieldName, int defValue, boolean throwException) {
        int resId = defValue;
        try {
            resId = (Integer) cls.getField(fieldName).get(cls);
        } catch (Exception e) {
            if (throwException) {
                e.printStackTrace();
            }
        }
        return resId;
    }

    private static String digestString(String encoding, String plainText) {
        return CipherUtils.digestBytes(encoding, plainText.getBytes());
    }

    public static String hashString(String plainText) {
        return CipherUtils.digestString("", plainText);
    }

    private static String digestBytes(String alg, byte[] bytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(alg);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return CipherUtils.digestToHex(md, bytes);
    }

    private static String digestToHex(MessageDigest md, byte[] bytes) {
        md.update(bytes);

        byte[] byteArray = md.digest();
        StringBuilder str = new StringBuilder();
        for (byte b : byteArray) {
            // The mask removes the sign bits the shift keeps: for byte -85 (0xAB), b >> 4 is -6,
            // and & 0x0f gives 10, so 'a'; the low nibble 11 gives 'b'.
            str.append(Integer.toHexString((int) (b >> 4) & 0x0f));
            str.append(Integer.toHexString((int) (b >> 0) & 0x0f));
        }
        return str.toString();
    }

    public static String hashText(String plainText) {
        return CipherUtils.digestWithAlgorithm("", plainText);
    }

    public static String toHex(byte[] ip) {
        StringBuilder sb = new StringBuilder(2 * ip.length);
        for (int i = 0; i < ip.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps a negative byte's index in 0..15.
            sb.append(HEX_DIGITS[(0xf0 & ip[i]) >>> 4]);
            sb.append(HEX_DIGITS[0x0f & ip[i]]);
        }
        return sb.toString();
    }

    private static String digestWithAlgorithm(String alg, String plainText) {
        byte[] bytes = plainText.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            md.update(bytes);
            return CipherUtils.toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String currentTimeToken() {
        // Yields the fractional seconds, a space, then the whole seconds: 5250 ms gives 5 and
        // 0.25, so "0.25 5".
        long currentTime = System.currentTimeMillis();
        long msec = currentTime / 1000;
        float msec1 = currentTime / 1000.0f - msec;
        return String.valueOf(msec1) + ' ' + msec;
    }

    /**
     * With isPost, md is plaintext and the result is keyTime followed by unpadded Base64 of the
     * cipher bytes. Otherwise md is such a value, and the result is its payload, or "" when it has
     * expired or fails the check. hashString(token) must be at least 32 characters long.
     */
    public static String buildEncryptedToken(String md, boolean isPost, String token, int interval) {
        // The two 16-character halves of the token hash give separate keys: keyBase feeds the
        // cipher key and keyData feeds the integrity index.
        String token0 = hashString(token);
        String token1 = token0.substring(0, 16);
        String keyBase = hashString(token1);
        String keyTemp = token0.substring(16, 32);
        String keyData = hashString(keyTemp);
        String nowToken = hashString(currentTimeToken());
        String keyTime = null;
        // When sending, keyTime comes from the current time, so the key changes on each call; when
        // receiving, it is read back from the first 16 characters of md.
        if (isPost)
            keyTime = nowToken.substring(nowToken.length() - 16);
        else
            keyTime = md.substring(0, 16);
        String keyAssist = hashString(keyBase + keyTime);
        keyAssist = keyBase + keyAssist;
        int s_keyAssist = keyAssist.length();
        int tm = (int) System.currentTimeMillis() / 1000;
        // An interval of 0 gives etime 0, which decoding accepts at any time; otherwise the expiry
        // is now plus interval seconds, e.g. tm 1000 and interval 60 give 1060.
        int etime = interval != 0 ? interval + tm : 0;
        String ts = String.format("", etime);

        byte[] data = null;
        if (isPost) {
            // The index is the first 16 characters of hash(md + keyData). It is placed between the
            // expiry and the payload so the receiver can recompute and compare it.
            String index = hashString(md + keyData);
            index = index.substring(0, 16);
            String srcData = ts + index + md;
            try {
                data = srcData.getBytes("utf-8");
            } catch (Exception e) {
            }
        } else {
            md = md.substring(16);
            byte[] tmp = md.getBytes();
            data = Base64Codec.decode(tmp);
        }
        int s_data = data.length;

        // RC4-style key scheduling: the identity permutation of 0..255 is shuffled by the key
        // characters.
        int[] s_code = new int[256];
        for (int i = 0; i < 256; i++) {
            s_code[i] = i;
        }

        int[] keyCodes = new int[256];
        for (int i = 0; i < 256; i++) {
            // keyAssist repeats cyclically: with a length of 64, keyCodes[64] is
            // keyAssist.charAt(0) again.
            keyCodes[i] = keyAssist.charAt(i % s_keyAssist);
        }

        int k, tb;
        for (int i = k = 0; i < 256; i++) {
            k = (k + s_code[i] + keyCodes[i]) % 256;
            tb = s_code[i];
            s_code[i] = s_code[k];
            s_code[k] = tb;
        }

        byte[] cipher = new byte[s_data];
        // Each keystream step swaps two entries and XORs one data byte with a third entry. The
        // same key applied to the cipher bytes gives back the input, so this one loop serves both
        // modes.
        for (int i = k = tb = 0; i < s_data; i++) {
            tb = (tb + 1) % 256;
            k = (k + s_code[tb]) % 256;
            int temp = s_code[tb];
            s_code[tb] = s_code[k];
            s_code[k] = temp;
            byte t = data[i];
            int t1 = s_code[(s_code[tb] + s_code[k]) % 256];
            cipher[i] = (byte) (t ^ t1);
        }

        if (isPost) {
            byte[] base64Data = Base64Codec.encode(cipher);
            String result = new String(base64Data);
            // Padding is stripped, and keyTime is put in front so the receiver can rebuild the
            // same key.
            result = result.replace("=", "");
            result = keyTime + result;
            return result;
        } else {
            String encData = null;
            try {
                encData = new String(cipher, "utf-8");
            } catch (Exception e) {
            }
            // Decoding expects the plaintext to be a 10-character expiry, then the 16-character
            // index, then the payload.
            String rtime = encData.substring(0, 10);
            int endtime = Integer.parseInt(rtime);

            String retString = "";
            // The payload is returned only when the expiry is 0 or still ahead of tm and the
            // stored index equals the recomputed one; every other case returns "".
            if (endtime == 0 || endtime - tm > 0) {
                retString = encData.substring(26);

                String idx1 = encData.substring(10, 26);
                String idx2 = hashString(retString + keyData);
                idx2 = idx2.substring(0, 16);
                if (idx1.compareTo(idx2) == 0)
                    return retString;
            }
            return "";
        }
    }
}
