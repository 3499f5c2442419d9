/*
 * Builds, for one string, an upper-case copy, a pinyin spelling and a string of initials, then
 * uses them to order strings and to match search keys. setText walks the text once and asks
 * PinyinUtils for each character's pinyin. A character with a pinyin adds its whole spelling to
 * the spelling and its first letter to the initials; any other character adds itself to both. It
 * also records where each character ends in the spelling, so findSegment can turn a pinyin prefix
 * length back into a character count. compareTo orders by the pinyin text when there is one, else
 * by the upper text, and puts '#' groups after letter groups.
 */
package com.fenvovan.singer.pinyin;

import com.fenvovan.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个字符串的拼音排序键，包括拼音和拼音首字母，用于搜索与排序
 */
public class PinyinSortKey implements Comparable<PinyinSortKey> {
    /**
     * True until setText completes on non-null text, so an instance built with null text stays
     * pending.
     */
    public boolean pending = true;
    public String text;
    /**
     * Holds 'A' to 'Z' when the sort key starts with that letter, otherwise '#'.
     */
    public char sortGroup;
    public int headerLength;
    // 1 marks an index letter entry among the names
    public int itemType;

    public String upperText;
    public String pinyinText;
    /**
     * 拼音首字母
     */
    public String pinyinInitials;

    /**
     * 每个字符在拼音串中的结束偏移
     */
    private List<Integer> charOffsets = new ArrayList<>();

    public PinyinSortKey() {
        this(null);
    }

    /**
     * With null text, the upper text, pinyin text, initials and group all stay unset and
     * getSortKey returns null.
     */
    public PinyinSortKey(String text) {
        this.text = text;
        if (text != null) {
            setText(text);
        }
    }

    /**
     * For a plain text match, start and end are character indexes in the upper text; for a pinyin
     * prefix match, end is a count of text characters, and start is -1 when that count could not
     * be found.
     */
    public static class MatchRange {
        public int start;
        public int end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "[start:" + start + ", end:" + end + "]";
        }
    }

    public String getSortKey() {
        return pinyinText == null ? upperText : pinyinText;
    }

    /**
     * Null keys sort first and two null keys are equal. A '#' group sorts after any letter group
     * even where a plain string compare would put it first; for example "1X" in group '#' follows
     * "ABC" in group 'A'.
     */
    @Override
    public int compareTo(PinyinSortKey another) {
        String key1 = this.getSortKey();
        String key2 = another.getSortKey();
        if (key1 == null || key2 == null) {
            if (key1 == key2) {
                return 0;
            } else if (key1 == null) {
                return -1;
            } else {
                return 1;
            }
        }

        // 首字母组都是#， 按内容排序
        if (this.sortGroup == '#' && another.sortGroup == '#') {
            return key1.compareTo(key2);
        } else if (this.sortGroup == '#') {
            // 首字母组非#字符放前面
            return 1;
        } else if (another.sortGroup == '#') {
            return -1;
        }

        return key1.compareTo(key2);
    }

    public void setText(String text) {
        if (text == null) {
            return;
        }
        // Cleared so that calling setText again does not append to the offsets of the previous
        // text.
        charOffsets.clear();
        if (text == null || text.length() == 0) {
            // Empty text gets group '#' and empty strings, so getSortKey returns the empty pinyin
            // text instead of null.
            sortGroup = '#';
            upperText = "";
            pinyinText = "";
            pinyinInitials = "";
            pending = false;
            return;
        }
        StringBuffer pinyinText = new StringBuffer();
        StringBuffer pinyinTokens = new StringBuffer();
        int len = text.length();
        boolean hasChineseToken = false;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            String pinyin = PinyinUtils.toPinyin(c);
            if (pinyin != null) {
                // The offset is taken before the append, so it equals the spelling's length once
                // this character's pinyin is added.
                charOffsets.add(pinyinText.length() + pinyin.length());
                pinyinText.append(pinyin);
                pinyinTokens.append(pinyin.charAt(0));
                hasChineseToken = true;
                continue;
            }
            // A character without a pinyin takes exactly one position in the spelling.
            charOffsets.add(pinyinText.length() + 1);
            pinyinText.append(c);
            pinyinTokens.append(c);
        }

        upperText = text.toUpperCase();
        char firstChar;
        // When no character has a pinyin, the pinyin fields are nulled, so getSortKey falls back
        // to upperText and match skips its pinyin steps.
        if (hasChineseToken) {
            this.pinyinText = pinyinText.toString().toUpperCase();
            this.pinyinInitials = pinyinTokens.toString().toUpperCase();
            firstChar = this.pinyinText.charAt(0);
        } else {
            this.pinyinText = null;
            this.pinyinInitials = null;
            firstChar = upperText.charAt(0);
        }

        if (firstChar >= 'A' && firstChar <= 'Z') {
            sortGroup = firstChar;
        } else {
            sortGroup = '#';
        }
        pending = false;
    }

    /**
     * Returns the 1-based number of characters needed to cover the given spelling length, or -1 if
     * it runs past the end. With offsets 3 and 4, index 2 or 3 gives 1, index 4 gives 2, and index
     * 5 gives -1.
     */
    public int findSegment(int index) {
        if (charOffsets == null) {
            return -1;
        }

        int t = 1;
        for (int pos : charOffsets) {
            if (index <= pos) {
                return t;
            }
            t++;
        }
        return -1;
    }

    /**
     * 区分中英文进行搜索
     *
     * @param key 搜索关键字
     * @return 返回搜索结果，null表示无匹配
     */
    public MatchRange match(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }

        if (upperText == null) {
            return null;
        }

        String newKey = key.toUpperCase();
        int len = key.length();
        // The upper text may contain the key anywhere; the pinyin and initials steps below accept
        // only prefixes.
        int pos = upperText.indexOf(newKey);
        if (pos >= 0) {
            return new MatchRange(pos, pos + len);
        }

        int end;
        if (pinyinText != null) {
            if (pinyinText.startsWith(newKey)) {
                // The key length is measured in spelling letters and converted to characters; with
                // offsets 3 and 4, a four-letter key gives MatchRange(0, 2).
                end = findSegment(len);
                if (end < 0) {
                    return new MatchRange(-1, end);
                } else {
                    return new MatchRange(0, end);
                }
            }
            // Each text character adds exactly one initial, so the key length is also the number
            // of characters matched.
            if (pinyinInitials.startsWith(newKey)) {
                return new MatchRange(0, len);
            }
        }
        return null;
    }
}
