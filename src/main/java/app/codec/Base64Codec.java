/*
 * Converts bytes and text to and from standard Base64 through android.util.Base64 with NO_WRAP, so
 * encoded output has no line breaks. The String overloads turn text into bytes in UTF-8 or a named
 * charset, encode them and read the result as US-ASCII; decoding runs the other way. An
 * unsupported charset name falls back to UTF-8 instead of throwing.
 */
package app.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 on one line (no line breaks); the String forms use UTF-8 unless a charset is given.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        // For example "hi" becomes the bytes 0x68 0x69 and encodes to "aGk=".
        return new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    public static String encode(String text, String charset) {
        try {
            return new String(encode(text.getBytes(charset)), StandardCharsets.US_ASCII);
        } catch (UnsupportedEncodingException e) {
            return encode(text);
        }
    }

    public static String decode(String text) {
        return new String(decode(text.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
    }

    public static String decode(String text, String charset) {
        try {
            return new String(decode(text.getBytes(StandardCharsets.US_ASCII)), charset);
        } catch (UnsupportedEncodingException e) {
            return decode(text);
        }
    }
}
