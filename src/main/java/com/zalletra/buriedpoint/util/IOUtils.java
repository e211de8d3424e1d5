/*
 * Appends UTF-8 text to a file, creating the file's directory first when it is missing.
 */
package com.zalletra.buriedpoint.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IOUtils {

    /**
     * 把文本追加写入 dir/name，目录不存在时先创建；上传失败留下的旧内容不会被覆盖
     */
    public static void writeTxtToFile(String txt, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The true flag opens the file in append mode. If the directory still could not be made,
        // this constructor throws FileNotFoundException.
        OutputStream out = new FileOutputStream(new File(folder, name), true);
        try {
            out.write(txt.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
