/*
 * Buffers log records as a JSON list in shared preferences. Once the list holds at least NUM (50)
 * records, it writes them as text lines to file.txt in a statistics cache directory, clears the
 * stored list and starts an upload of that file. save appends and then lets writeLog check the
 * count, while forceSave writes and uploads the stored records plus the new ones whatever their
 * count. The directory is held in the static cachePath, which the constructor sets, so the file
 * paths depend on an instance having been created.
 */
package com.zalletra.buriedpoint;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalletra.buriedpoint.bean.LogBean;
import com.zalletra.buriedpoint.net.UploadHelper;
import com.zalletra.buriedpoint.util.IOUtils;
import com.zalletra.buriedpoint.util.PrefsUtils;

import java.io.File;
import java.util.List;

public class DataSender {

    /**
     * Preference key for the pending records stored as JSON; save, forceSave and writeLog read and
     * write the same literal "statistics_key" directly.
     */
    private static final String KEY = "statistics_key";
    public static final String fileName = "file.txt";
    /**
     * Static, so the directory of the most recently constructed instance is used by all. It ends
     * with a file separator, so cachePath + fileName is a complete path.
     */
    public static String cachePath;

    /**
     * Record count at which save writes and uploads: with 49 stored nothing happens, and the 50th
     * record triggers it.
     */
    private static final int NUM = 50;
    private Context context;

    public DataSender(Context context) {
        this.context = context;
        cachePath = crashLogDir(context);
    }

    /**
     * 追加日志，达到数量后写入文件
     *
     * @param child 日志数据
     */
    public void save(List<LogBean> child) {
        try {
            if (child != null && child.size() > 0) {
                try {
                    String statisticsKey = PrefsUtils.read(context, "statistics_key", "");
                    // An empty string means nothing is pending, so the new records become the
                    // whole list; otherwise they are appended to the decoded list and the merged
                    // list is stored again.
                    if (!TextUtils.isEmpty(statisticsKey)) {
                        List<LogBean> logBeans = new Gson().fromJson(statisticsKey, new TypeToken<List<LogBean>>() {
                        }.getType());
                        logBeans.addAll(child);
                        PrefsUtils.write(context, "statistics_key", new Gson().toJson(logBeans));
                    } else {
                        PrefsUtils.write(context, "statistics_key", new Gson().toJson(child));
                    }
                } catch (Exception e) {
                    // A failed merge is only printed; writeLog still runs below and checks
                    // whatever list is stored.
                    e.printStackTrace();
                }
                writeLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins thirteen fields with "&&" and ends the line with CRLF; a null field is written as the
     * text null, e.g. date&&null&&...&&stayTime.
     */
    private String getLine(LogBean logBean) {
        String date = logBean.getDate() + "&&";
        String memberId = logBean.getMember_id() + "&&";
        String seeeionkey = logBean.getSeeeionkey()+ "&&";
        String ngxUid = logBean.getNgxUid()+ "&&";
        String user_agent = logBean.getUser_agent()+ "&&";//用户代理
        String pageId = logBean.getPage_id() + "&&";
        String bhvType = logBean.getBhv_type() + "&&";
        String bhvName = logBean.getBhv_name() + "&&";
        String btnId = logBean.getBtn_id() + "&&";
        String net = logBean.getNet() + "&&";
        String res = logBean.getRes() + "&&";
        String intent_json = logBean.getIntent_json() + "&&";
        // The last field takes the line ending instead of a separator, so each record is exactly
        // one line.
        String stayTime = logBean.getStayTime() + "\r\n";
        return date + memberId + seeeionkey + ngxUid + user_agent + pageId + bhvType + bhvName
                + btnId + net + res + intent_json + stayTime;
    }

    /**
     * 强制保存本地到文件
     *
     * @param child 日志数据
     */
    public void forceSave(List<LogBean> child) {
        try {
            if (child != null && child.size() > 0) {
                String statisticsKey = PrefsUtils.read(context, "statistics_key", "");
                if (!TextUtils.isEmpty(statisticsKey)) {
                    List<LogBean> logBeans = new Gson().fromJson(statisticsKey, new TypeToken<List<LogBean>>() {
                    }.getType());
                    logBeans.addAll(child);
                    // The merged list is not stored back first; forceSaveLocal removes the stored
                    // key once the file is written, so after success these records are kept only
                    // in the file.
                    forceSaveLocal(logBeans);
                } else {
                    forceSaveLocal(child);
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void writeLog() {
        try {
            String statisticsKey = PrefsUtils.read(context, "statistics_key", "");
            if (!TextUtils.isEmpty(statisticsKey)) {
                List<LogBean> logBeans = new Gson().fromJson(statisticsKey, new TypeToken<List<LogBean>>() {
                }.getType());
                if (logBeans != null) {
                    // Below 50 records the list stays in preferences and keeps growing with later
                    // saves.
                    if (logBeans.size() >= NUM) {
                        saveLocal(logBeans);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制保存本地到文件,所有的都存进去，并上传file.txt
     *
     * @param logBeans 直接拿去上传
     */
    private void forceSaveLocal(List<LogBean> logBeans) {
        try {
            StringBuilder txt = new StringBuilder();
            if (logBeans != null) {
                if (logBeans.size() > 0) {
                    for (LogBean logBean : logBeans) {
                        txt.append(getLine(logBean));
                    }
                    IOUtils.writeTxtToFile(txt.toString(), cachePath, fileName);
                    // The stored records are cleared only after the file is written, so if the
                    // write throws they stay in place for a later attempt.
                    PrefsUtils.remove(context, KEY);
                    UploadHelper.uploadService(context, cachePath + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地写入文件
     */
    private void saveLocal(List<LogBean> logBeans) {

        try {
            StringBuilder txt = new StringBuilder();
            // Checks the threshold again, so a direct call with fewer than NUM records writes
            // nothing.
            if (logBeans != null && logBeans.size() >= NUM) {
                for (LogBean logBean : logBeans) {
                    txt.append(getLine(logBean));
                }
                IOUtils.writeTxtToFile(txt.toString(), cachePath, fileName);
                PrefsUtils.remove(context, KEY);
                UploadHelper.uploadService(context, cachePath + fileName);//本地文件
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String crashLogDir(Context context) {
        String CACHEDIR = "statistics";
        String filePath;
        // Uses the external cache when external storage is mounted or built in, otherwise the
        // app's internal cache; either way statistics/ is appended, giving a path such as
        // <cache>/statistics/.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            filePath = context.getExternalCacheDir().getPath();
        } else {
            filePath = context.getCacheDir().getPath();
        }
        filePath = filePath + File.separator + CACHEDIR + File.separator;
        return filePath;
    }
}
