/*
 * Opens one greenDAO database through DaoMaster.DevOpenHelper, with the application instance as
 * context, and hands out its DaoMaster and DaoSession through a lazily created shared instance.
 * getInstance creates that instance under a class lock with a double check. If opening fails, the
 * error is printed and both getters return null.
 */
package com.zalletra.talkpicture.controll;

import android.database.sqlite.SQLiteDatabase;

import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.greenDaoDB.DaoMaster;
import com.zalletra.talkpicture.greenDaoDB.DaoSession;

public class GreenDaoManager {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static GreenDaoManager instance;

    public GreenDaoManager() {
        if (instance == null) {
            try {
                //创建数据库couseralarmtime-db
                DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(AppAppaction.getInstance(), "couseralarmtime-db", null);
                //获取可写数据库
                SQLiteDatabase db = mHelper.getWritableDatabase();
                //获取数据库对象
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            } catch (Exception e) {
                e.printStackTrace();
                daoMaster = null;
                daoSession = null;
            }
        }
    }

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            synchronized (GreenDaoManager.class) {
                if (instance == null) {
                    instance = new GreenDaoManager();
                }
            }
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Replaces the stored session so that later getDaoSession calls return the new one; this
     * throws if opening failed, because daoMaster is then null.
     */
    public DaoSession newSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }
}
