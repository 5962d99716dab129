/*
 * Small file helpers. renameFile returns false both when the source is missing and when renameTo
 * fails. deleteFiles skips null, empty and missing paths and ignores each delete result.
 */
package com.belnonia.changka.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {
    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (oldFile.exists()) {
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    public static void deleteFiles(String... filePaths) {
        if (filePaths==null || filePaths.length==0)
            return;

        for (String filePath : filePaths) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists())
                    file.delete();
            }
        }
    }
}
