/*
 * Callback telling a screen that the nickname change went through.
 */
package com.zalletra.talkpicture.ui.view;

import com.zalletra.library.base.BaseView;

public interface ModifyView extends BaseView {

    /**
     * 昵称修改成功
     */
    void modifySucc();
}
