/*
 * Static string helpers with no shared state, covering character filtering and validation, random
 * codes, MD5 hashing and hex/byte conversion. checksum builds on intToBytes and bytesToHex,
 * reading its input two hex digits at a time. hexToBytes relies on the private hexCharToByte
 * lookup to turn each digit into its value. removeInvalidChars combines isValidXmlChar with its
 * own surrogate-pair test to drop characters an XML document may not hold.
 */
package com.oblefen.meng.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用于解析参数是否有效
 * 去除一些特殊字符
 */

public class PatternUtil {
    /**
     * Each run of one or more dots or newlines collapses into a single replacement character, so
     * "a..\nb" becomes a, that one character, then b.
     */
    public static String replaceDotsAndNewlines(String inputMessage){
        Pattern p= Pattern.compile("[.\n]+");
        Matcher m = p.matcher(inputMessage);
        inputMessage = m.replaceAll("　");
        return inputMessage;
    }

    /**
     * Removes only plain spaces and newline characters; tabs and carriage returns stay.
     */
    public static String stripSpacesAndNewlines(String info){
        return info.replace(" ","").replace("\n", "");
    }

    /*
     * 生成由小写字母和数字组成的随机字符串
     */
    public static String randomAlphanumeric(int count) {
        // Builds the result by concatenation, drawing one character uniformly from the 36-symbol
        // alphabet per iteration; a count of zero or less yields an empty string.
        String val = "";
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            String str = "abcdefghijklmnopqrstuvwxyz0123456789";
            int intRand = random.nextInt(str.length());
            char charStr = str.charAt(intRand);
            val += charStr;
        }
        return val;
    }

    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the bytes hashed for non-ASCII input
            // depend on that charset.
            md.update(string.getBytes());
            StringBuffer result = new StringBuffer();
            byte[] array = md.digest();
            for (int i = 0; i < array.length; ++i) {
                // Bytes are signed, so adding 256 to negatives gives the 0-255 value, and values
                // below 16 get a leading zero so every byte yields two hex digits, e.g. -1 becomes
                // ff and 10 becomes 0a.
                int a = array[i];
                if (a < 0)
                    a += 256;
                if (a < 16)
                    result.append("0");
                result.append(Integer.toHexString(a));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    /*
     * 按字节累加十六进制串，返回和的低两个字节的十六进制表示
     */
    public static String checksum(String hexString) {
        int length = hexString.length();
        int sum = 0;

        // Steps two characters at a time, so the input is expected to hold whole byte pairs.
        for (int i = 0; i < length; i += 2) {
            sum += Integer.parseInt(hexString.substring(i, i + 2), 16);
        }
        // Only the low two bytes of the sum survive: for "0AFF" the sum is 10 + 255 = 265,
        // intToBytes gives 00 00 01 09, the hex is "00000109", and characters 4 to 8 give "0109".
        return bytesToHex(intToBytes(sum)).substring(4, 8);
    }

    public static String bytesToHex(byte[] bytes) {
        String stmp;
        String result = "";

        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF turns the signed byte into its unsigned value before formatting,
            // and single digits are zero-padded.
            stmp = (java.lang.Integer.toHexString(bytes[n] & 0XFF));
            if (stmp.length() == 1)
                result += ("0" + stmp);
            else
                result += (stmp);
        }

        return result.toUpperCase();
    }

    public static byte[] intToBytes(int value) {
        byte[] bs = new byte[4];
        // Big-endian order: the most significant byte comes first.
        bs[0] = (byte) ((value >> 24) & 0xff); // 最高位
        bs[1] = (byte) ((value >> 16) & 0xff); // 次高位
        bs[2] = (byte) ((value >> 8) & 0xff); // 再次高位
        bs[3] = (byte) (value & 0xff); // 最低位 。

        return bs;
    }

    public static byte[] hexToBytes(String src) {
        // Null or empty input returns null rather than an empty array.
        if ((src == null) || ("".equals(src))) {
            return null;
        }
        // Upper-casing lets lowercase hex digits match the lookup alphabet in hexCharToByte.
        String s = src.toUpperCase();
        // Integer division drops a trailing odd character.
        int icount = s.length() / 2;
        char[] schar = s.toCharArray();
        byte[] buffer = new byte[icount];
        for (int i = 0; i < icount; i++) {
            // The first character of each pair supplies the high nibble, e.g. "1F" gives 1 shifted
            // left by 4, OR 15, which is 0x1F.
            buffer[i] = (byte) ((hexCharToByte(schar[(i * 2)]) << 4) | hexCharToByte(schar[(i * 2 + 1)]));
        }

        return buffer;
    }

    private static byte hexCharToByte(char ch) {
        // The position of the character in the uppercase hex alphabet is its digit value.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static String randomCode() {
        // Math.random() lies in [0,1), so the factor lies in [1,10) and the result in
        // 100000..999999, always six digits; 0.5 gives 5.5 * 100000 = 550000.
        return String.valueOf((int)((Math.random() * 9 + 1) * 100000));
    }

    /*
     * 判断是否包含emoji
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // A high surrogate is combined with the next char into a code point; a trailing high
            // surrogate with nothing after it is skipped.
            if ((codePoint >= '\ud800') && (codePoint <= '\udbff')) {
                if (i + 1 < len) {
                    // 由代理对计算出码点
                    char ls = source.charAt(i + 1);
                    // For example, 0xD83D followed by 0xDE00 gives 0x3D * 0x400 + 0x200 + 0x10000
                    // = 0x1F600.
                    int uc = ((codePoint - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
                    if ((uc >= 0x1d000) && (uc <= 0x1f77f)) {
                        return true;
                    }
                }
            } else {
                // Outside surrogates, the character is tested against fixed ranges and single
                // values, and any hit returns true at once.
                if ((codePoint >= '\u2100') && (codePoint <= '\u27ff') && (codePoint != '\u263b'))
                {
                    return true;
                } else
                if ((codePoint >= '\u2b05') && (codePoint <= '\u2b07'))
                {
                    return true;
                } else
                if ((codePoint >= '\u2934') && (codePoint <= '\u2935'))
                {
                    return true;
                } else
                if ((codePoint >= '\u3297') && (codePoint <= '\u3299'))
                {
                    return true;
                } else
                if ((codePoint == '\u00a9') || (codePoint == '\u00ae') || (codePoint == '\u303d') || (codePoint == '\u3030') || (codePoint == '\u2b55') || (codePoint == '\u2b1c') || (codePoint == '\u2b1b') || (codePoint == '\u2b50') || (codePoint == '\u231a'))
                {
                    return true;
                }
                // Even when no range matches, a following U+20E3 character makes the method return
                // true.
                if ((source.length() > 1) && (i < source.length() - 1))
                {
                    char hs = source.charAt(i + 1);
                    if (hs == '\u20e3')
                        return true;
                }
            }
        }

        // Reached only when no character matched, which includes an empty string.
        return false;
    }
    /*
         *判断是否为XML中合法的字符
         */
    private static boolean isValidXmlChar(char c) {
        // A char never exceeds 0xFFFF, so surrogate halves fail every clause;
        // removeInvalidChars keeps them only in pairs, as supplementary characters.
        return c == 9 || c == 10 || c == 13 || (c >= 32 && c <= '\ud7ff')
                || (c >= '\ue000' && c <= '\ufffd') || (c >= 65536 && c <= 1114111);
    }
    public static String removeInvalidChars(String inputMessage){
        // Empty input is returned as is.
        if (inputMessage.equals("")) return inputMessage;
        // The builder is created lazily on the first kept character, so out stays null when every
        // character is dropped.
        StringBuilder out = null;
        int inputLength = inputMessage.length();
        for (int i = 0; i < inputLength; i++) {
            char ch = inputMessage.charAt(i);
            // A surrogate is kept only when it forms a proper high-low pair with its neighbour;
            // lone halves are removed.
            boolean paired = Character.isHighSurrogate(ch) && i + 1 < inputLength && Character.isLowSurrogate(inputMessage.charAt(i + 1))
                    || Character.isLowSurrogate(ch) && i > 0 && Character.isHighSurrogate(inputMessage.charAt(i - 1));
            if(isValidXmlChar(ch) || paired) {
                if (out == null) {
                    out = new StringBuilder(inputMessage.length());
                }
                out.append(ch);
            }
        }
        if (out != null) {
            int outputLength = out.length();
            // A shorter result means something was removed, so the filtered copy is returned;
            // equal length means nothing changed and the original is returned.
            if (outputLength != inputLength) {
                inputMessage = out.toString();
                return inputMessage;
            }
        }
        // No character was kept, so the result is empty.
        if (out == null) {
            return "";
        }
        return inputMessage;
    }

    public static boolean isDigitsOnly(String str) {
        // The star allows zero digits, so an empty string returns true.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }
}
