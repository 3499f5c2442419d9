/*
 * Wraps a user for an alphabetically grouped, searchable list. updateFromUser derives an uppercase
 * name, a pinyin spelling with initials and a per-character offset table from the nickname;
 * compareTo orders items by that spelling, and findMatch with getLineOfOffset maps a typed query
 * onto a span of nickname characters. Status changes are broadcast on the default EventBus.
 */
package com.fenvovan.model;

import com.fenvovan.event.EventMessage;
import com.fenvovan.util.PinyinUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSortItem extends StatusTracker implements Comparable<UserSortItem> {
    public UserInfo userInfo;
    public boolean needsUpdate = true;
    /**
     * Uppercase first letter A to Z of the display spelling, or '#' for empty names and any other
     * first character.
     */
    public char sortKey;
    public String upperName;
    public String fullPinyin;
    public String initials;

    public MatchRange highlight;

    /**
     * For each nickname character, the cumulative end offset of its spelling in fullPinyin,
     * rebuilt on each update; a character with a four-letter pinyin followed by 'a' gives [4, 5].
     */
    private List<Integer> charPositions = new ArrayList<Integer>();

    public UserSortItem() {
        this(null);
    }

    public UserSortItem(UserInfo userInfo) {
        if (userInfo != null) {
            updateFromUser(userInfo);
        }
    }

    public void updateFromUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        charPositions.clear();
        this.userInfo = userInfo;

        String name = userInfo.getNickname();

        if (name == null || name.length() == 0) {
            sortKey = '#';
            upperName = "";
            fullPinyin = "";
            initials = "";
            needsUpdate = false;

            return;
        }

        StringBuffer pinyinLenMap = new StringBuffer();
        StringBuffer sb = new StringBuffer();

        boolean hasChinese = false;
        int length = name.length();

        for (int i = 0; i < length; ++i) {
            char ch = name.charAt(i);

            String pinyinOfChar = PinyinUtils.toPinyin(ch);

            if (pinyinOfChar != null) {
                hasChinese = true;
                // A converted character adds its whole pinyin to fullPinyin but only its first
                // letter to initials.
                charPositions.add(pinyinLenMap.length() + pinyinOfChar.length());
                pinyinLenMap.append(pinyinOfChar);
                sb.append(pinyinOfChar.charAt(0));
            } else {
                // Unconverted characters take one slot in both strings, keeping initials
                // one-to-one with nickname characters.
                charPositions.add(pinyinLenMap.length() + 1);
                pinyinLenMap.append(ch);
                sb.append(ch);
            }
        }

        upperName = name.toUpperCase();

        char firstChar;

        // With no Chinese, fullPinyin and initials are set to null, and getDisplayName
        // uses upperName.
        if (hasChinese) {
            fullPinyin = pinyinLenMap.toString().toUpperCase();
            initials = sb.toString().toUpperCase();
            firstChar = fullPinyin.charAt(0);
        } else {
            fullPinyin = null;
            initials = null;
            firstChar = upperName.charAt(0);
        }

        // Digits, symbols and any character outside A to Z send the item to the '#' group.
        if (firstChar < 'A' || firstChar > 'Z') {
            sortKey = '#';
        } else {
            sortKey = firstChar;
        }

        needsUpdate = false;
    }

    @Override
    protected void onStatusChanged() {
        EventBus.getDefault().post(new EventMessage(1046, null));
    }

    public String getDisplayName() {
        return this.fullPinyin == null?
                this.upperName : this.fullPinyin;
    }


    public MatchRange findMatch(String s) {
        if (s == null || s.length() == 0 || this.upperName == null) {
            return null;
        }

        int keyLen = s.length();

        s = s.toUpperCase();

        int range = upperName.indexOf(s);

        if (range >= 0) {
            return new MatchRange(range, range + keyLen);
        }

        // Reached only after a user was set, since upperName is non-null only then; a match here
        // is marked kind 1.
        range = String.valueOf(userInfo.getUid()).indexOf(s);

        if (range >= 0) {
            MatchRange match = new MatchRange(range, range + keyLen);
            match.kind = 1;

            return match;
        }

        if (this.fullPinyin == null) {
            return null;
        }

        if (this.fullPinyin.startsWith(s)) {
            // range is the 1-based index of the nickname character in which the query ends; with
            // offsets [4, 5], a two-letter key gives MatchRange(0, 1), covering the first
            // character.
            range = getLineOfOffset(keyLen);

            if (range < 0) {
                return new MatchRange(-1, range);
            }

            return new MatchRange(0, range);
        }

        // Each initial stands for one nickname character, so keyLen is also the number of
        // characters matched.
        if (this.initials.startsWith(s)) {
            return new MatchRange(0, keyLen);
        }

        return null;
    }

    @Override
    public int compareTo(UserSortItem another) {
        String m = this.getDisplayName();
        String n = another.getDisplayName();

        // Null display names sort first; otherwise '#' items sort after lettered ones and ties
        // fall back to string order.
        if (m == null || n == null) {
            if (m == n) {
                return 0;
            } else if (m == null) {
                return -1;
            } else {
                return 1;
            }
        } else {
            if (this.sortKey == '#') {
                if (another.sortKey == '#') {
                    return m.compareTo(n);
                } else {
                    return 1;
                }
            } else if (another.sortKey == '#') {
                return -1;
            }

            return m.compareTo(n);
        }
    }

    /*
        Returns the 1-based position of the name character whose pinyin
        covers the given offset, or -1 if there is none.
     */
    public int getLineOfOffset(int offset) {
        if (charPositions == null) {
            return -1;
        }

        int counter = 1;

        // The first entry at or above offset wins; with [4, 5], offsets 0 to 4 give 1, 5 gives 2
        // and 6 gives -1.
        for (Integer i : charPositions) {
            if (offset <= i) {
                return counter;
            }

            counter++;
        }

        return -1;
    }

    public static class MatchRange {
        public int start;
        public int end;
        /**
         * 0 for a name or pinyin match, 1 when the query matched the uid digits.
         */
        public int kind;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "[start:" + this.start + ", end:" + this.end + "]";
        }
    }
}
