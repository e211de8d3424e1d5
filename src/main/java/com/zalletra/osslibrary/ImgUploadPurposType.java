/*
 * String constants naming each upload purpose; the source-only annotation marks parameters such as
 * setPurposeType's and is dropped after compilation.
 */
package com.zalletra.osslibrary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 上传用途，对应 oss 上的路径
@Retention(RetentionPolicy.SOURCE)
public @interface ImgUploadPurposType {

    String HEAD_PIC = "avatar";
    String YSX_JOB_PIC = "job_picture/ysx_picture";
    String GGX_JOB_PIC = "job_picture/bear_picture";
}
