/*
 * Implements the RC4 stream cipher with helpers that hex-encode the output. Each public call
 * builds a fresh key schedule in initState and XORs the input with the keystream in xorStream, so
 * running the same key over ciphertext restores the plaintext; decryptHex undoes encryptToHex by
 * first turning the hex back into bytes. Strings become bytes, and decrypted bytes become a
 * String, with the platform default charset.
 */
package com.oblefen.meng.util;

/**
 * 加密解密；传入原文以及密匙，返回加密过的数据
 */
public class RC4 {
    // 1.1 对文件加密
    public static String encryptBytesToHex(byte[] filedata, String szKey) {

        String result = null;
        if ((filedata != null) && (szKey != null)) {
            byte[] btRet = xorStream(filedata, szKey);
            // The bytes pass through bytesToString and toHex, giving two lowercase hex digits per
            // byte, so the output is twice as long as the input.
            result = toHex(bytesToString(btRet));
        }
        return result;
    }

    // 2.1 字符串加密
    public static String encryptToHex(String szSrc, String szKey) {
        String pResult = null;
        if ((szSrc != null) && (szKey != null)) {
            byte[] btRet = encrypt(szSrc, szKey);
            pResult = toHex(bytesToString(btRet));
        }
        return pResult;
    }

    // 2.2 字符串解密
    public static String decryptHex(String szHex, String szKey) {
        String pResult = null;
        if ((szHex != null) && (szKey != null)) {
            byte[] btRet = hexToBytes(szHex);
            byte[] btBuf = xorStream(btRet, szKey);
            pResult = new String(btBuf);
        }
        return pResult;
    }

    // bytes[] 转为 ASCLL 字符
    private static String bytesToString(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);
        for (int i = 0; i < b.length; i++) {
            // Casting a byte to char sign-extends negative values, e.g. byte −1 becomes char
            // 0xFFFF; toHex masks with 255 so it still prints ff.
            buffer.append((char) b[i]);
        }
        return buffer.toString();
    }

    // 字符串加密
    public static byte[] encrypt(String szSrc, String key) {
        byte[] result = null;
        if ((szSrc != null) && (key != null)) {
            result = xorStream(szSrc.getBytes(), key);
        }
        return result;
    }

    // 以十六进制写到字符串中
    private static String toHex(String szSrc) {
        String pResult = "";
        for (int i = 0; i < szSrc.length(); i++) {
            String t = Integer.toHexString(szSrc.charAt(i) & 255);
            // Single-digit values are zero-padded, e.g. 10 gives "a" and then "0a".
            if (t.length() == 1)
                t = '0' + t;
            pResult = pResult + t;
        }
        return pResult;
    }

    // 初始化 S 表
    private static byte[] initState(final String key) {
        byte[] sBox = null;
        byte[] k = key.getBytes();
        sBox = new byte[256];
        for (int i = 0; i < 256; i++) {
            sBox[i] = (byte) i;
        }
        // An empty key makes initState return null, and xorStream then throws NullPointerException
        // on the first input byte.
        if ((k == null) || (k.length == 0))
            return null;
        int nowK = 0;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key scheduling: j adds the current key byte and S[i] modulo 256 (the & 0xFF), and
            // nowK cycles through the key bytes again and again.
            j = (j + (k[nowK] & 0xFF) + (sBox[i] & 0xFF)) & 0xFF;
            byte t = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = t;
            nowK++;
            nowK %= k.length;
        }
        return sBox;
    }

    // 将 16 进制转为  byte[]
    private static byte[] hexToBytes(String buf) {
        // Reads two characters per byte; with an odd length the last character is ignored.
        byte[] Out = new byte[buf.length() / 2];
        byte[] pIn;
        pIn = buf.getBytes();
        for (int i = 0; i < Out.length; i++) {
            Out[i] = toByte(pIn[i * 2], pIn[i * 2 + 1]);
        }

        return Out;
    }

    // 将两个十六进制字符合成一个 byte
    private static byte toByte(byte b1, byte b2) {
        // Byte.decode parses one hex digit to 0–15; the high digit is shifted left four bits and
        // combined with the low one, e.g. '3' and 'c' give 0x30 ^ 0x0C = 0x3C. A non-hex character
        // makes Byte.decode throw NumberFormatException.
        char c1 = (char) Byte.decode("0x" + new String(new byte[]{b1})).byteValue();
        c1 = (char) (c1 << 4);
        char c2 = (char) Byte.decode("0x" + new String(new byte[]{b2})).byteValue();
        return (byte) (c1 ^ c2);
    }

    // XOR 方法
    private static byte[] xorStream(byte[] in, String szKey) {
        int i = 0;
        int j = 0;
        byte tmp;

        byte[] S = initState(szKey);
        byte[] Out = new byte[in.length];
        for (int nDataCount = 0; nDataCount < in.length; nDataCount++) {
            // Keystream generation: i steps by one, j adds S[i], the two entries are swapped, and
            // S[(S[i]+S[j]) mod 256] is XORed into the current byte. S is local to the call, so
            // every call starts from the key's initial state.
            i = (i + 1) & 0xFF; // i = i%256;
            j = (j + (S[i] & 0xFF)) & 0xFF; // j = j%256
            tmp = S[i]; // 交换 S[i] S[j]
            S[i] = S[j];
            S[j] = tmp;
            int t = (S[j] & 0xFF) + (S[i] & 0xFF);
            t &= 255;
            Out[nDataCount] = (byte) (S[t] ^ in[nDataCount]);
        }
        return Out;
    }
}
