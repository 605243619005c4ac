/*
 * Builds strings of the given length, each character drawn uniformly from the 62 letters and
 * digits by one shared SecureRandom.
 */
package com.example.word.util;

import java.security.SecureRandom;

public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成指定长度的随机字符串(字母和数字)
     */
    public static String GetRandomString(int length) {
        // Zero gives an empty result; a negative length throws here.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
