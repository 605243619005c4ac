// Stand-in for PictureSelector's PictureMimeType: the kind of media the gallery shows.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return 1;
    }
}
