package com.utils;

import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Finds web links in message text and turns them into clickable text.
 */
public class TextLinkParser {
    /** Length a link is shortened to when not shown in full. */
    private static final int SHORT_LENGTH = 30;

    /**
     * Adds each link found in text, in order: its range to positions (start in x, exclusive end
     * in y) and its text to links.
     */
    public static void findLinks(String text, ArrayList<Point> positions, ArrayList<String> links) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            positions.add(new Point(matcher.start(), matcher.end()));
            links.add(matcher.group());
        }
    }

    /**
     * The link as clickable text; fullLink shows the whole address, otherwise it is cut to 30
     * characters with "…".
     */
    public static SpannableString toLinkText(String url, boolean fullLink) {
        String shown = fullLink || url.length() <= SHORT_LENGTH ? url : url.substring(0, SHORT_LENGTH) + "…";
        String target = url.contains("://") ? url : "http://" + url;
        SpannableString text = new SpannableString(shown);
        text.setSpan(new URLSpan(target), 0, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
