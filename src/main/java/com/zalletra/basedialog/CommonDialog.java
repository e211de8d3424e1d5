/*
 * Concrete dialog fragment whose layout comes from setLayoutRes and whose view binding is
 * forwarded to an optional ViewConvertListener. setLayoutRes must be called before onCreate reads
 * getLayoutId; with no listener set, convert does nothing.
 */
package com.zalletra.basedialog;

import android.support.annotation.LayoutRes;

public class CommonDialog extends BaseDialogFragment{

    private ViewConvertListener listener;

    public static CommonDialog newInstance(){
        return new CommonDialog();
    }

    public CommonDialog setLayoutRes(@LayoutRes int layoutRes){
        this.layoutRes = layoutRes;
        return this;
    }
    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialogFragment dialogFragment) {
        if(listener!=null){
            listener.convert(holder,dialogFragment);
        }
    }

    public CommonDialog setListener(ViewConvertListener listener){
        this.listener = listener;
        return this;
    }


}
