/*
 * Converts Chinese characters to toneless pinyin with pinyin4j, and maps index numbers to the
 * labels used for alphabetical indexing. Both label tables have 28 entries: '*' at 0, 26 letters
 * or their Taiwan-locale counterparts at 1 to 26, and '#' at 27. The R.bool.locale_tw resource
 * decides which table is used.
 */
package com.fenvovan.util;

import android.content.res.Resources;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    private static HanyuPinyinOutputFormat pinyinFormat;

    static {
        pinyinFormat = new HanyuPinyinOutputFormat();
        // Configured once for all calls; readings come without tone marks.
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static final Character[] indexLetters = new Character[]{'*', 'A', 'B',
            'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

    public static final Character[] indexLettersTw = new Character[]{'*', 'ㄚ', 'ㄅ',
            'ㄘ', 'ㄉ', 'ㄜ', 'ㄈ', 'ㄍ', 'ㄏ', 'ㄌ', 'ㄐ', 'ㄎ', 'ㄌ', 'ㄇ', 'ㄋ',
            'ㄛ', 'ㄆ', 'ㄑ', 'ㄖ', 'ㄙ', 'ㄊ', 'U', 'V', 'ㄨ', 'ㄒ', 'ㄧ', 'ㄗ', '#'};

    public static String toPinyin(char c) {
        String[] pinyin = null;
        try {
            // pinyin4j returns null for characters it does not know, such as Latin letters, and
            // this method then returns null.
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        if (pinyin == null || pinyin.length <= 0)
            return null;

        // Characters with several readings give only the first one in the array.
        return pinyin[0];
    }

    /**
     * 根据索引值获取对应字母
     * @param index 索引值
     * @return 索引字母
     */
    public static String getIndexLetter(int index) {
        Resources res = AppApplication.getInstance().getResources();
        
        // -30 表示其他字符
        if (-30 == index)
            return "#";

        // Apart from the special value above, index must be from 0 to 27; any other value throws
        // ArrayIndexOutOfBoundsException. For example, index 3 gives "C", or 'ㄘ' under the Taiwan
        // locale.
        return res.getBoolean(R.bool.locale_tw) ? String.valueOf(indexLettersTw[index]) : String.valueOf(indexLetters[index]);
    }

}
