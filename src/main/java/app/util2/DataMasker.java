/*
 * Masks personal strings for display. Emails keep a few leading characters and the last one before
 * the @, while other strings get up to four middle characters replaced by stars.
 */
package app.util2;

import android.text.TextUtils;

public class DataMasker {

    /**
     * 对邮箱信息，保留@前最多4位、@前最后一位、@及@之后的信息，中间以**代替.
     */
    public static String maskEmail(String emailStr) {
        if(!TextUtils.isEmpty(emailStr) && emailStr.contains("@")) {
            try {
                String[] partEmail = emailStr.split("@");
                int len = partEmail[0].length();
                if(len > 3) {
                    int diff = len - 3;
                    int extra = diff > 4 ? 4 : diff;
                    return partEmail[0].substring(0, extra) + "**"
                            + partEmail[0].substring((partEmail[0].length() - 1))
                            + "@" + partEmail[1];
                }
            } catch (Exception e) {
              // Reached for input like "abcd@", where split yields no domain part; the original
              // string is then returned.
              e.printStackTrace();
            }
        }
        return emailStr;
    }

    /**
     * 根据长度使用 * 进行中间单词隐藏处理.例;12345678->12****78.
     *
     * @return return the original if it was null or empty.
     *
     */
    public static String maskMiddle(String original) {
        if ((!TextUtils.isEmpty(original)) && !original.contains("@")) {
            try {
                int len = original.length();
                // Stars min(len / 2, 4) characters starting at index (len - mask) / 2. "12345678"
                // gives mask 4 at index 2, producing "12****78"; "abc" gives "a*c"; a single
                // character gets mask 0 and comes back as is.
                int mask = Math.min(len / 2, 4);
                if (len >= mask + 1) {
                    int pos = (len - mask) / 2;
                    StringBuilder builder = new StringBuilder();
                    builder.append(original.substring(0, pos));
                    for (int i = 0; i < mask; i++) {
                        builder.append('*');
                    }
                    builder.append(original.substring(pos + mask));
                    return builder.toString();
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return original;
            }
        }
        return original;
    }

}
