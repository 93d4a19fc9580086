package app.util;

import android.text.TextUtils;

import app.log.AppLogger;

public class StringUtils {

    /**
     * The length calculated corresponding to the English characters.
     * <p>
     * Example: "你好" return 4， "你好ABC" return 7
     */
    public static int getCharLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        // The loop steps by char, so each half of a surrogate pair is counted. A character outside
        // the BMP, such as an emoji, therefore counts 4.
        for (int i = 0; i < str.length(); i++) {
            int value = str.codePointAt(i);
            if (value >= 0 && value <= 255) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        AppLogger.logMessage("计算混合字符串长度＝" + count);
        return count;
    }
}
