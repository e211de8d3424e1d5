/*
 * Deletes a file or a whole directory tree, removing children first because a directory can only
 * be deleted once empty; failed deletes are ignored.
 */
package com.peltanix.hybridlib.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件或文件夹（连同其中的文件）
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
