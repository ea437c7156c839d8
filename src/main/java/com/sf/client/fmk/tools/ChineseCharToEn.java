/*
 * Turns a string into the lowercase initials of its characters. getAllFirstLetter sends each char
 * through getFirstLetter, which encodes it as GB2312 and looks up its two-byte section-position
 * value in a table of ascending letter bounds. changeLetter then maps such an initial to an
 * uppercase index letter or "#".
 */
package com.sf.client.fmk.tools;

/**
 * 汉字转拼音首字母
 * 按GB2312一级汉字的拼音区位取首字母
 */
public class ChineseCharToEn
{
    /**各字母在GB2312中的起始区位码*/
    private static final int[] LI_SECPOSVALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
        3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    
    /**
     * Parallel to LI_SECPOSVALUE: letter i covers values from bound i up to, but not including,
     * bound i+1, so it has one entry fewer and has no i, u or v.
     */
    private static final String[] LC_FIRSTLETTER = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n",
        "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};
    
    /**
     * 取得字符串各字的首字母
     * @param str 字符串
     * @return 首字母串，小写
     */
    public String getAllFirstLetter(String str)
    {
        // Whitespace-only input also gives an empty result, but other strings keep their spaces,
        // which come back unchanged.
        if (str == null || str.trim().length() == 0)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
        {
            sb.append(getFirstLetter(str.substring(i, i + 1)));
        }
        return sb.toString();
    }
    
    private String getFirstLetter(String chinese)
    {
        byte[] bytes;
        try
        {
            bytes = chinese.getBytes("GB2312");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return chinese;
        }
        // A single byte means a single-byte character such as ASCII, which is lowercased instead
        // of looked up.
        if (bytes.length < 2)
        {
            return chinese.toLowerCase();
        }
        // Each byte minus 160 gives section and position: bytes 0xB0,0xA1 give 16*100+1 = 1601,
        // the first bound, so "a".
        int secPosValue = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < 23; i++)
        {
            if (secPosValue >= LI_SECPOSVALUE[i] && secPosValue < LI_SECPOSVALUE[i + 1])
            {
                return LC_FIRSTLETTER[i];
            }
        }
        // Values below 1601 or from 5590 up fall in no range, so the character is returned as it
        // is.
        return chinese;
    }
    
    /**
     * 字母转大写，非字母归入"#"
     * @param letter 首字母
     * @return 大写字母或"#"
     */
    public static String changeLetter(String letter)
    {
        // The whole string must be one ASCII letter; null, longer strings and every other
        // character go under "#".
        if (letter != null && letter.matches("[a-zA-Z]"))
        {
            return letter.toUpperCase();
        }
        return "#";
    }
}
