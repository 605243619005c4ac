package com.example.word.util;

import com.example.word.constant.Constant;

import java.io.File;

public class FileUtil {

    /**
     * 删除课本目录下的文件
     * @param fileName 文件名, 如 "<bookId>.zip"
     * @return true when the file is gone afterwards
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(Constant.LOCALBASEPATHBOOK + fileName);
        return !file.exists() || file.delete();
    }
}
