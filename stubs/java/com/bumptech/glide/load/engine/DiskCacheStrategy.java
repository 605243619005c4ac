// Stand-in for Glide's DiskCacheStrategy. This loader keeps no disk cache, so every strategy means "fetch again".
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    NONE
}
