/*
 * Callback that CommonDialog invokes to bind views after its layout is inflated.
 */
package com.zalletra.basedialog;

public interface ViewConvertListener {
    void convert(ViewHolder holder, final BaseDialogFragment dialogFragment);

}
