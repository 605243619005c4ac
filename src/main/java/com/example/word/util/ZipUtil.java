/*
 * Extracts every entry of a zip archive into a target directory with zip4j, setting a password
 * only when the archive is encrypted and the given password is non-empty. Returns true when
 * extraction finishes and false when zip4j throws a ZipException.
 */
package com.example.word.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {


    /**
     * 功能描述：解压zip文件
     *
     * @param extFile     需要解压的压缩文件
     * @param password    需要解压密码，不需要直接设为null或""
     * @param default_dir 解压之后文件存放路径
     * @return boolean：true解压成功，false解压失败
     */
    public static boolean unZip(File extFile, String password, String default_dir) {
        try {
            ZipFile zipFile = new ZipFile(extFile);
            // 压缩文件是否已经被加密
            if (zipFile.isEncrypted()) {
                // For an encrypted archive with a null or empty password, no password is set and
                // extraction goes ahead; any ZipException that follows yields false.
                if(password!=null && !password.isEmpty())
                {
                    zipFile.setPassword(password.toCharArray());
                }
            }

            zipFile.extractAll(default_dir);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }

}
