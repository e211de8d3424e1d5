/*
 * Static helpers for zip archives: two extractors stream entries from an archive file into a
 * target directory, a recursive compressor packs a file or folder, one method opens a single
 * entry, and one lists entry names without extracting. Both extractors pass every entry name
 * through resolveEntry before creating a directory or file, so an entry whose canonical path
 * leaves the target directory raises an IOException. The callback variant catches every failure
 * and reports it through OnZipListener instead of throwing.
 */
package com.zalletra.talkpicture.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip文件处理工具类
 */

public class ZipUtils {

    public static final String ZIP_TYPE = "ZIP";

    /**
     * 解压缩一个文件
     *
     * @param zipFilePath 压缩文件路径
     * @param targetDir   解压缩到的目标目录
     * @throws Exception
     */
    public static void unzip(String zipFilePath, String targetDir) throws Exception {
        int BUFFER = 1024; //这里缓冲区我们使用1KB，
        String strEntry; //保存每个zip的条目名称

        FileInputStream fis = new FileInputStream(zipFilePath);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry entry; //每个zip条目的实例

        // getNextEntry positions the stream at the start of that entry's data, so the read loop
        // below stops with -1 at the end of this entry, not at the end of the archive.
        while ((entry = zis.getNextEntry()) != null) {

            try {
                int count;
                byte data[] = new byte[BUFFER];
                strEntry = entry.getName();

                if (entry.isDirectory()) {
                    // Directory entry names end in a slash, which is dropped here, e.g. "img/"
                    // becomes "img".
                    strEntry = strEntry.substring(0, strEntry.length() - 1);
                    File entryDir = resolveEntry(targetDir, strEntry);
                    entryDir.mkdirs();
                    continue;
                }

                File entry1 = resolveEntry(targetDir, strEntry);
                // Missing parent folders are created first; an existing file is truncated and
                // overwritten by the FileOutputStream below.
                if (!entry1.exists()) {
                    File parent = entry1.getParentFile();
                    parent.mkdirs();
                    entry1.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(entry1);
                while ((count = zis.read(data)) != -1) {
                    fos.write(data, 0, count);
                    fos.flush();
                }
                fos.close();

            } catch (Exception ex) {
                // Any exception ends extraction and propagates to the caller; files already
                // written stay on disk.
                throw ex;
            }
        }
        zis.close();
    }


    /**
     * 通过解压缩包的流解压
     *
     * @param zipFilePath 压缩文件路径
     * @param targetDir   解压缩到的目标目录
     * @param preName     从条目名称中去掉的前缀
     * @param listener    解压结果回调
     */
    public static void unzipWithCallback(String zipFilePath, String targetDir, String preName, OnZipListener listener) {
        int BUFFER = 1024; //这里缓冲区我们使用1KB，
        String strEntry; //保存每个zip的条目名称

        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
            // The check runs before any entry is read; if it triggers, the listener gets "zip错误"
            // and onZipSuccess is never called.
            if (zis == null || zis.available() == 0) {//available为0时视为压缩包不可读
                if (listener != null) {
                    listener.onZipFail("zip错误");
                }
                return;
            }
            ZipEntry entry = null; //每个zip条目的实例

            while ((entry = zis.getNextEntry()) != null) {

                try {
                    int count;
                    byte data[] = new byte[BUFFER];
                    // String.replace removes every occurrence of preName, not only a leading one,
                    // e.g. "pkg/img/a.png" with preName "pkg/" becomes "img/a.png".
                    strEntry = entry.getName().replace(preName, "");

                    if (entry.isDirectory()) {
                        // A directory entry equal to preName becomes empty after the replace and
                        // is skipped, because there is nothing to create under the target.
                        if (strEntry.isEmpty()) {
                            continue;
                        }
                        strEntry = strEntry.substring(0, strEntry.length() - 1);
                        File entryDir = resolveEntry(targetDir, strEntry);
                        entryDir.mkdirs();
                        continue;
                    }

                    File entry1 = resolveEntry(targetDir, strEntry);
                    if (!entry1.exists()) {
                        File parent = entry1.getParentFile();
                        parent.mkdirs();
                        entry1.createNewFile();
                    }

                    FileOutputStream fos = new FileOutputStream(entry1);

                    while ((count = zis.read(data)) != -1) {
                        fos.write(data, 0, count);
                        fos.flush();
                    }
                    fos.close();

                } catch (Exception ex) {
                    // Rethrown to the outer catch, which reports the exception text followed by
                    // "//" through onZipFail, so onZipSuccess is not reached.
                    throw ex;
                }
            }
            zis.close();

            if (listener != null) {
                listener.onZipSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onZipFail(e + "//");
        }
    }


    /**
     * Builds the output File for an entry and compares canonical paths: the result must be the
     * target directory itself or lie beneath it, e.g. target "/data/t" with entry "../x" resolves
     * to "/data/x" and is rejected.
     */
    private static File resolveEntry(String targetDir, String entryName) throws IOException {
        File base = new File(targetDir + File.separator).getCanonicalFile();
        File out = new File(targetDir + File.separator + entryName);
        String basePath = base.getPath();
        // Appending the separator keeps a sibling such as "/data/t2" from matching the prefix of
        // "/data/t".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File canonical = out.getCanonicalFile();
        if (!canonical.equals(base) && !canonical.getPath().startsWith(prefix)) {
            throw new IOException("zip条目超出目标目录: " + entryName);
        }
        return out;
    }


    // zip压缩包实现文件的压缩：压缩一个文件
    public static void zipFile(String sourcePath, String destPath) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destPath));
        // Splitting into parent folder and name makes entry names relative to the parent, e.g.
        // "/sdcard/pics" yields entries like "pics/a.png".
        addToZip(new File(sourcePath).getParent() + File.separator,
                new File(sourcePath).getName(), zos);
        zos.finish();
        zos.close();
    }

    /**
     * Recursive: a regular file becomes one entry named by its relative path, while a directory
     * recurses into each child with a "/"-joined name.
     */
    private static void addToZip(String basePath, String fileName, ZipOutputStream zos)
            throws Exception {
        if (zos == null) {
            return;
        }
        File file = new File(basePath + fileName);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(entry);
            int count;
            byte[] buf = new byte[4096];
            while ((count = fis.read(buf)) != -1) {
                zos.write(buf, 0, count);
            }
            zos.closeEntry();
        } else {
            String[] fileList = file.list();
            // An empty directory gets its own entry with a trailing separator so it still appears
            // in the archive.
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                addToZip(basePath, fileName + "/" + fileList[i], zos);
            }
        }
    }


    /**
     * 打开zip包中某个条目的输入流
     * @param zipPath   压缩文件路径
     * @param entryPath 条目路径
     * @return 条目的输入流
     * @throws Exception
     */
    public static InputStream openZipEntry(String zipPath, String entryPath) throws Exception {
        // Looks up the entry by its exact name and returns a stream of its uncompressed data.
        ZipFile zipFile = new ZipFile(zipPath);
        ZipEntry zipEntry = zipFile.getEntry(entryPath);
        return zipFile.getInputStream(zipEntry);
    }


    // ==========================获取压缩包中的文件或者文件夹=========================

    /**
     * 获取压缩包中的文件或者文件夹（不解压）
     *
     * @param zipFilePath 压缩文件路径
     * @param getFolder   是否包含文件夹
     * @param getFile     是否包含文件
     * @throws Exception
     */
    public static List<File> listZipEntries(String zipFilePath, boolean getFolder, boolean getFile) throws Exception {
        List<File> files = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry = null; //每个zip条目的实例

        // Only entry headers are walked; the returned File objects hold the relative entry names
        // and are not tied to any directory on disk.
        while ((entry = zis.getNextEntry()) != null) {
            String strEntry = entry.getName(); //保存每个zip的条目名称
            if (entry.isDirectory()) {
                // Trailing slash is dropped so folder names match how unzip names them; passing
                // false for both flags yields an empty list.
                strEntry = strEntry.substring(0, strEntry.length() - 1);
                File entryDir = new File(strEntry);
                if (getFolder)
                    files.add(entryDir);
            } else {
                File entryFile = new File(strEntry);
                if (getFile)
                    files.add(entryFile);
            }
        }
        zis.close();
        return files;
    }


    /**
     * onZipSuccess fires after every entry has been written; onZipFail carries either "zip错误" or
     * the exception text.
     */
    public interface OnZipListener {
        public void onZipSuccess();

        public void onZipFail(String msg);
    }
}
