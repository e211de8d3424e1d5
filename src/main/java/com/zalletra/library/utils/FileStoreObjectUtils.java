/*
 * Persists values with Java serialization under the app's private files directory and reads them
 * back. Each of the four static entry points builds a fresh DataCache and routes to its global
 * save or load, so the file always lands in the subfolder named by CACHE_FOLDER_NAME. A single
 * bean is wrapped in a one-element list before writing, and reading a bean takes element 0 of the
 * stored list, so beans and lists share one on-disk format. Errors are logged and swallowed, and a
 * list load returns an empty list rather than null when nothing can be read.
 */
package com.zalletra.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

//以序列化方式在应用私有目录中存储和读取数据
public class FileStoreObjectUtils {

    /**
     * Subfolder of getFilesDir() used by every global save and load.
     */
    private static String CACHE_FOLDER_NAME = "Zalletra"; //全局存储的文件夹名

    public static <T> void saveListCacheList(Context context, ArrayList<T> list, String filename) {
        DataCache<T> daoTArrayList = new DataCache<>();
        daoTArrayList.saveGlobal(context, list, filename);
    }

    public static <T> void saveListCacheBean(Context context, T data, String filename) {
        DataCache<T> daoTArrayList = new DataCache<>();
        daoTArrayList.saveGlobal(context, data, filename);
    }

    /**
     * T is only inferred from the caller and the cast on read is unchecked, so a file written with
     * another element type fails only when its elements are used.
     */
    public static <T> ArrayList<T> loadListCacheList(Context context, String filename) {
        DataCache<T> daoTArrayList = new DataCache<>();
        return daoTArrayList.loadGlobal(context, filename);
    }

    /**
     * Returns null when the file is missing, unreadable or holds an empty list, since the
     * underlying load yields an empty list in all of those cases.
     */
    public static <T> T loadListCacheBean(Context context, String filename) {
        DataCache<T> daoTArrayList = new DataCache<>();
        return daoTArrayList.loadGlobalBean(context, filename);
    }

    /**
     * Holds no fields, so creating a new instance for each call is enough.
     */
    static class DataCache<T> {
        public DataCache() {
        }

        /**
         * An empty folder name makes the private save write straight into getFilesDir().
         */
        public void save(Context context, ArrayList<T> data, String filename) {
            save(context, data, filename, "");
        }
        public void saveGlobal(Context context, ArrayList<T> data, String filename) {
            save(context, data, filename, CACHE_FOLDER_NAME);
        }
        public void saveGlobal(Context context, T data, String filename) {
            ArrayList<T> temp = new ArrayList<>();
            temp.add(data);
            save(context, temp, filename, CACHE_FOLDER_NAME);
        }
        /**
         * Writes the whole list as one serialized object and replaces any earlier content of the
         * file. The elements must be Serializable, otherwise writeObject throws and the failure is
         * only logged.
         */
        private void save(Context context, ArrayList<T> data, String filename, String folder) {
            if (context == null) {
                return;
            }
            File file = null;

            // If the folder path exists it is deleted first, but File.delete removes a directory
            // only when it is empty, so files already in a populated folder remain; mkdir then
            // recreates a removed or missing folder.
            if (!folder.isEmpty()) {
                File folderFile = new File(context.getFilesDir(), folder);
                if (folderFile.exists()) {
                    folderFile.delete();
                }
                folderFile.mkdir();
                file = new File(folderFile, filename);
            } else {
                file = new File(context.getFilesDir(), filename);
            }
            // A failure to create the file is only printed; the write below still runs and reports
            // its own error.
            if (!file.exists()) {
                File gparent = file.getParentFile();
                gparent.mkdir();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e("everb_s", file.getAbsolutePath());

            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                out.writeObject(data);
                out.close();
            } catch (Exception e) {
                LogUtil.e("everb_s", e.toString());
                e.printStackTrace();
            }
        }

        // 读取序列化的列表
        public ArrayList<T> load(Context context, String filename) {
            return load(context, filename, "");
        }

        public ArrayList<T> loadGlobal(Context context, String filename) {
            return load(context, filename, CACHE_FOLDER_NAME);
        }

        public T loadGlobalBean(Context context, String filename) {
            ArrayList<T> list = load(context, filename, CACHE_FOLDER_NAME);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        }

        /**
         * Creates the folder when it is missing but not the file, so a load never produces an
         * empty cache file.
         */
        private ArrayList<T> load(Context context, String filename, String folder) {
            File file = null;
            if (!folder.isEmpty()) {
                File folderFile = new File(context.getFilesDir(), folder);
                if (!folderFile.exists() || !folderFile.isDirectory()) {
                    folderFile.mkdir();
                }
                file = new File(folderFile, filename);
            } else {
                file = new File(context.getFilesDir(), filename);
            }
            LogUtil.e("everb_l", "file " + file.getAbsolutePath());
            ArrayList<T> data = null;
            // Any read failure, such as a corrupt file, an unknown class or an object that is not
            // an ArrayList, is logged and leaves data null.
            if (file.exists()) {
                try {
                    LogUtil.e("everb_l", "write object");
                    ObjectInputStream oin = new ObjectInputStream(new FileInputStream(file));
                    data = (ArrayList<T>) oin.readObject();
                    oin.close();
                } catch (Exception e) {
                    LogUtil.e("everb", e.toString());
                }
            }
            // An absent or unreadable file becomes an empty list, so callers of load never receive
            // null.
            if (data == null) {
                LogUtil.e("everb_l", "data == null");
                data = new ArrayList<>();
            }
            return data;
        }
    }

}
