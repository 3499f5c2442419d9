// Stand-in for the app's server: reads a multipart/form-data body (uploads).
package server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Splits the body on its boundary. Parts without a file name are text fields (returned); parts
 * with one are written to a new file in uploadDir and added to files under their field name.
 */
final class Multipart {
    private static final AtomicLong counter = new AtomicLong();

    private Multipart() {
    }

    static Map<String, String> parse(byte[] body, String contentType, File uploadDir,
                                     Map<String, Request.Upload> files) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return fields;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 2 <= body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart = skipLineEnd(body, headerStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                next = body.length;
            }
            int contentEnd = next;
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            String name = attribute(disposition, "name");
            String fileName = attribute(disposition, "filename");
            int from = headerEnd + 4;
            int length = Math.max(0, contentEnd - from);
            if (name != null) {
                if (fileName == null) {
                    if (!fields.containsKey(name)) {
                        fields.put(name, new String(body, from, length, StandardCharsets.UTF_8));
                    }
                } else {
                    fileName = decodeName(fileName);
                    uploadDir.mkdirs();
                    File file = new File(uploadDir, "up" + System.currentTimeMillis() + "_" + counter.incrementAndGet()
                            + "_" + safeName(fileName));
                    byte[] data = new byte[length];
                    System.arraycopy(body, from, data, 0, length);
                    Files.write(file.toPath(), data);
                    files.put(name, new Request.Upload(fileName, file));
                }
            }
            start = next < body.length ? next : -1;
        }
        return fields;
    }

    /** A file name safe to keep on disk: letters, digits, '.', '_' and '-'. */
    static String safeName(String name) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.length() > 60) {
            safe = safe.substring(safe.length() - 60);
        }
        return safe.isEmpty() || safe.startsWith(".") ? "file" + safe : safe;
    }

    private static String decodeName(String name) {
        try {
            return URLDecoder.decode(name.replace("+", "%2B"), "utf-8");
        } catch (Exception e) {
            return name;
        }
    }

    private static int skipLineEnd(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    /**
     * The value of name="..." (or name=value) in a header line; null when absent.
     */
    static String attribute(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
