/*
 * Maps generated request codes to callbacks so that several pending launches can be told apart;
 * each code is delivered once and then forgotten.
 */
package com.zalletra.photolibrary.crop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * 无界面的 Fragment，代发 startActivityForResult，并把结果交给对应的 Callback
 */
public class RouterFragment extends Fragment {

    private SparseArray<ActivityResultHelper.Callback> callbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    public static RouterFragment newInstance() {
        return new RouterFragment();
    }

    public void startActivityForResult(Intent intent, ActivityResultHelper.Callback callback) {
        // Codes count up from 1 for each fragment instance and are not reused within it.
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.Callback callback = callbacks.get(requestCode);
        // Removing the entry before calling back means a repeated or unknown code finds no
        // callback and is ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
