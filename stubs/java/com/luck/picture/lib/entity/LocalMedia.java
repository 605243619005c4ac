// Stand-in for PictureSelector's LocalMedia: one picked picture and, if it was compressed, the copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the compressed JPEG copy, or null when none was made. */
    public String getCompressPath() {
        return compressPath;
    }
}
