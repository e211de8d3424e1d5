/*
 * Groups the string constants used as scene template ids. SOURCE retention means the annotation
 * itself is discarded at compile time, and only the constant values remain in use.
 */
package com.zalletra.talkpicture.noticeDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description 模板id
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NoticeSceneType {

    String ERROR_ID = "11";

    String SE_APP_HOME = "6zsJ9ocg";

    String SE_START_APP = "52KzPBt7";

    String APP_HOME = "g6YFuiCt";

    String START_APP = "9D7pStCb";


    String GGX_APP_HOME = "K2gMuk3h";

    String GGX_START_APP = "X2peN9Kh";

    String PICTURE_WRITE = "nNU7qSXH";

    String WRITE_MATERIAL = "3YLCNuzC";

    String DAILY_COURSE = "ugZqiZoI";

    String LIVE_COURSE = "Dab7e0LT";

    String IDIOM_COURSE = "nGC0ipBi";

    String YSX_PRODUCTTYPE_134 = "FnrNQZnI";

    String YSX_PRODUCTTYPE_141 = "mqQ4kJra";

    String YSX_PRODUCTTYPE_142 = "RGdQ9azC";

    String YSX_PRODUCTTYPE_143 = "ocob7XH7";

    String YSX_PRODUCTTYPE_147 = "AbZKJZ4P";

    String YSX_PRODUCTTYPE_151 = "QzrxtdXv";

    String YSX_PRODUCTTYPE_158 = "Lny9qopo";


}
