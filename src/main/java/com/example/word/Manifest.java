/*
 * Exposes one permission name as a constant so code can refer to it without repeating the string.
 */
package com.example.word;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.boeyu.englishword.permission.MIPUSH_RECEIVE";
    }
}
