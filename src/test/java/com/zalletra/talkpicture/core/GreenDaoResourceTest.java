/*
 * Exercises the GreenDao table of H5 resource records: look up a record by uuid, insert it, update
 * its URL, then read it back through a new session.
 */
package com.zalletra.talkpicture.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalletra.library.base.BaseApplication;
import com.zalletra.talkpicture.controll.GreenDaoManager;
import com.zalletra.talkpicture.greenDaoDB.AIResourseGd;
import com.zalletra.talkpicture.greenDaoDB.AIResourseGdDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * H5 资源包记录：按 uuid 查询、插入、更新地址（SysJavaScriptInterface 的用法），新会话读到的是库里的数据
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoResourceTest {

    @Test
    public void recordIsStoredFoundByUuidAndUpdated() {
        // The test runs with a plain Application, so the shared BaseApplication instance is
        // assigned by hand before the manager is used.
        BaseApplication.instance = RuntimeEnvironment.getApplication();
        AIResourseGdDao dao = GreenDaoManager.getInstance().getDaoSession().getAIResourseGdDao();
        // A nanoTime suffix makes the uuid new on each run, so the first query must find nothing.
        String uuid = "course-" + System.nanoTime();
        assertNull(dao.queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq(uuid)).build().unique());

        AIResourseGd record = new AIResourseGd();
        record.setUrl("http://127.0.0.1/h5/v1.zip");
        record.setUuid(uuid);
        dao.insert(record);

        // unique returns the single matching row; the insert above created exactly one.
        AIResourseGd found = dao.queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq(uuid)).build().unique();
        found.setUrl("http://127.0.0.1/h5/v2.zip");
        dao.update(found);

        // 新会话没有身份缓存，读的是数据库中的行
        List<AIResourseGd> rows = GreenDaoManager.getInstance().newSession().getAIResourseGdDao()
                .queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq(uuid)).build().list();
        // Exactly one row shows that the update changed the existing record rather than adding a
        // second one.
        assertEquals(1, rows.size());
        assertEquals("http://127.0.0.1/h5/v2.zip", rows.get(0).getUrl());
    }
}
