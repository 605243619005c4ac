/*
 * Turns a stored image path into a loadable URL. Empty, null or the text "null" gives an empty
 * string, a value starting with http is returned unchanged, and any other value gets the avatar
 * prefix for type 0 or the book prefix otherwise.
 */
package com.example.word.util;

import android.text.TextUtils;

import com.example.word.constant.Constant;

/**
 * <p>图片地址的调整</p>
 */
public class ImageUtil {

    public static String adjustImage(String url,int type) {
        if (TextUtils.isEmpty(url) || url == null || url.equals("null")){
            return "";
        }
        if (url.startsWith("http")){
            return url;
        }
        // 0 头像, 其他为词书图片
        return type == 0 ? Constant.HTTPHEADURL+url : Constant.HTTPBOOKURL+url;
    }
}
