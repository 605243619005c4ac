// Stand-in for PictureSelector's PictureConfig: the request code and selection mode the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the picker; a compile-time constant, the app switches on it. */
    public static final int CHOOSE_REQUEST = 188;
    /** One picture at a time. */
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
